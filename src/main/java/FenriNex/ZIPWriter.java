/*
 * Builds a ZIP archive through one zip4j output stream that Open creates and Save or Close
 * finishes. Every entry copies a shared ZipParameters template, which Password and Compression
 * change, and then gets its own name. Files are added one at a time or by walking a directory,
 * with entry names made relative to a chosen root. Errors are kept as text for ErrorDescription
 * and not thrown.
 */
package FenriNex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.FileSystems;
import net.lingala.zip4j.io.outputstream.ZipOutputStream;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.EncryptionMethod;

public class ZIPWriter {
    private ZipOutputStream _zipOutputStream = null;
    private String _lastErrorDsc = "";
    /**
     * Template for every entry; zipParameters copies it so that names set per entry never land
     * here.
     */
    private ZipParameters _zipParameters = new ZipParameters();
    private char[] _password = null;
    private String _file = null;
    
    public void Open(String file) {
        try {
            _file = file;
            // The password is fixed when the stream is built, so a password set before Open
            // applies to every entry.
            _zipOutputStream = new ZipOutputStream(new FileOutputStream(file), _password);
        } 
        catch (Exception e) {
            _lastErrorDsc = e.getMessage();
        }
    }
    
    public void Close() {
        if (_zipOutputStream == null) {
            return;
        }
        try {
            _zipOutputStream.close();
            _zipOutputStream = null;
        }
        catch (IOException e) {
            _lastErrorDsc = e.getMessage();
        }
    }
    
    public void Password(String password) {
        _password = password.toCharArray();
        _zipParameters.setEncryptFiles(true);
        _zipParameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
        // The stream takes its password when it is opened: open it again while nothing is written
        if (_zipOutputStream != null && new File(_file).length() == 0) {
            Close();
            Open(_file);
        }
    }
    
    public void Compression(int value) {
        try {
            // value indexes the enum's declared constants, so 0 picks the first; a negative or too
            // large index throws, the message is kept, and the earlier level stays.
            _zipParameters.setCompressionLevel(CompressionLevel.values()[value]);
        }
        catch (Exception e) {
            _lastErrorDsc = e.getMessage();
        }
    }

    public void AddFile(String file) {
        File f = new File(file);
        // Only the base name is used, so "/tmp/a/b.txt" is stored as "b.txt" with no folder.
        ZipParameters zipEntry = zipParameters(f.getName());
        byte[] readBuffer = new byte[2156];
        int bytesIn = 0;

        if (init()) {
            try {
                _zipOutputStream.putNextEntry(zipEntry);   
                FileInputStream fis = new FileInputStream(f);   
                while((bytesIn = fis.read(readBuffer)) != -1)   
                {
                    _zipOutputStream.write(readBuffer, 0, bytesIn);   
                }           
                fis.close();
                _zipOutputStream.closeEntry();   
            
            } 
            catch (IOException e) {
                _lastErrorDsc = e.getMessage();                
            }
        }
    }

    public void AddFiles(String pattern, String directory, boolean recursive) {
        AddDirectory(directory, directory, pattern, recursive);
    }    
    
    public void AddDirectory(String directory) {
        File dir = new File(directory);
        // The root is the directory's parent, so the directory name leads every entry: for
        // "/data/docs", the file "/data/docs/a.txt" becomes "docs/a.txt", whereas
        // AddDirectoryContent would store it as "a.txt".
        AddDirectory(dir.getAbsoluteFile().getParent(), directory, "*", true);
    }

    public void AddDirectoryContent(String directory) {
        AddDirectory(directory, directory, "*", true);
    }
        
    public void Save() {
        if (_zipOutputStream == null) {
            return;
        }
        try {
            // Closing the stream writes the archive's closing records; Save and Close behave the
            // same.
            _zipOutputStream.close(); 
            _zipOutputStream = null;
        } catch (IOException e) {
            _lastErrorDsc = e.getMessage();
        }
    }
    
    public String ErrorDescription() {
        return _lastErrorDsc;
    }    
    
    private ZipParameters zipParameters(String fileNameInZip) {
        ZipParameters zipParameters = new ZipParameters(_zipParameters);
        zipParameters.setFileNameInZip(fileNameInZip);
        return zipParameters;
    }

    private boolean init(){
        if (_zipOutputStream == null) {
            _lastErrorDsc = "ZIP file not found";
            return false;
        }
        else {
            _lastErrorDsc = "";
            return true;
        }
    }

    private void AddDirectory(String rootDirectory, String currentDirectory, String pattern, boolean recursive) {
        File zipDir = new File(currentDirectory);   
        // This is null when the directory can't be listed; the loop then throws, and the catch
        // keeps the message.
        String[] dirList = zipDir.list();
        byte[] readBuffer = new byte[2156];
        int bytesIn = 0;

        if (init()) {  
            try {
                for(int i = 0; i < dirList.length; i++)   
                {                       
                    File f = new File(zipDir, dirList[i]);   
                    if(!f.isDirectory())   
                    {   
                        // The glob is matched against the file name alone, and directories are
                        // never filtered by it, so recursion still reaches matching files further
                        // down.
                        if (!FileSystems.getDefault().getPathMatcher("glob:" + pattern).matches(f.toPath().getFileName())) {
                            continue;
                        }
                        FileInputStream fis = new FileInputStream(f);           
                        // URI relativize gives a path with forward slashes, for example root
                        // "/data" and file "/data/docs/a.txt" give "docs/a.txt".
                        ZipParameters anEntry = zipParameters(new File(rootDirectory).toURI().relativize(f.toURI()).getPath());   
                        _zipOutputStream.putNextEntry(anEntry);   
                        while((bytesIn = fis.read(readBuffer)) != -1)   
                        {   
                            _zipOutputStream.write(readBuffer, 0, bytesIn);   
                        }   
                        fis.close();    
                        _zipOutputStream.closeEntry();                            
                    } 
                    else if (recursive)
                    {   
                        AddDirectory(rootDirectory, f.getPath(), pattern, recursive);   
                    }   
                }                
            }
            catch (Exception e) {
                _lastErrorDsc = e.getMessage();
            }
        }
    }

}
