/*
 * Reads a ZIP archive by path in two ways: Open keeps a forward-only zip4j input stream for
 * ExtractAll, while ListFiles and Extract open their own ZipFile on the stored path for each call.
 * Every operation runs only after init confirms that Open produced a stream, and init also hands
 * the stream the current password. Failures are caught and never thrown, and their message is kept
 * for ErrorDescription.
 */
package FenriNex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.io.inputstream.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.LocalFileHeader;

public class ZIPReader {
    /**
     * Set by Open and cleared by Close; init treats a non-null value as meaning the archive is
     * open.
     */
    private ZipInputStream _zipInputStream = null;
    private String _lastErrorDsc = "";
    private char[] _password = null;
    private String _file = null;
    
    public void Open(String file) {
        try {
            _file = file;
            _zipInputStream = new ZipInputStream(new FileInputStream(file));
        }
        catch (Exception e) {
            _lastErrorDsc = e.getMessage();
        }
    }
    
    public void Close() {
        if (_zipInputStream == null) {
            return;
        }
        try {
            _zipInputStream.close();
            _zipInputStream = null;
        } 
        catch (IOException e) {
            _lastErrorDsc = e.getMessage();
        }
    }
    
    public void Password(String password) {
        // Takes effect at the next operation, because init passes it to the stream each time and
        // each ZipFile is built with it.
        _password = password.toCharArray();
    }

    @SuppressWarnings("unchecked")
    public <GxObjectCollection> GxObjectCollection ListFiles() {
        List<String> files = new ArrayList<String>();
        if (init()) {
            try (ZipFile zipFile = new ZipFile(_file, _password)) {
                for (FileHeader fileHeader : zipFile.getFileHeaders()) {
                    // Only file entries are listed, so an archive holding only directories gives
                    // an empty list, not null.
                    if (!fileHeader.isDirectory()) {
                        files.add(fileHeader.getFileName());
                    }
                }
                return (GxObjectCollection) files;
            }
            catch (Exception e) {
                _lastErrorDsc = e.getMessage();
            }
        }
        return null;
    }
    
    public void Extract(String fileName, String path) {
        if (init()) {
            try (ZipFile zipFile = new ZipFile(_file, _password)) {
                // fileName must match an entry name as stored in the archive; path is the
                // directory the file is written under.
                zipFile.extractFile(fileName, path);
            }
            catch (Exception e) {
                _lastErrorDsc = e.getMessage();
            }
        }
    }
    
    public void ExtractAll(String path) {
        byte[] buffer = new byte[1024];

        if (init()) {
            try { 
                String targetRoot = new File(path).getCanonicalPath() + File.separator;
                // The stream only moves forward, so after one ExtractAll its entries are used up
                // until the archive is closed and opened again.
                LocalFileHeader zipEntry = _zipInputStream.getNextEntry();
                while(zipEntry != null){
                    if(!zipEntry.isDirectory()) {
                        String entryName = zipEntry.getFileName();
                        File newFile = new File(path + File.separator + entryName);
                        // Reject entries that would be written outside the target directory
                        if (!newFile.getCanonicalPath().startsWith(targetRoot)) {
                            throw new IOException("Entry is outside the target directory: " + entryName);
                        }
                        File newDir = new File(newFile.getParent());
                        if(!newDir.exists()) {
                            newDir.mkdirs();
                        }                                                

                        FileOutputStream fileOutputStream = new FileOutputStream(path + File.separator + entryName);  
                        int len;
                        // read returns -1 at the end of the current entry, not of the archive, so
                        // each file receives only its own bytes.
                        while ((len = _zipInputStream.read(buffer, 0, buffer.length)) > -1) {
                            fileOutputStream.write(buffer, 0, len);
                        }
                        fileOutputStream.close();   
                    }
                    zipEntry = _zipInputStream.getNextEntry();
                }
            }
            catch (Exception e) {
                _lastErrorDsc = e.getMessage();
            }
        }
    }
    
    public String ErrorDescription() {
        return _lastErrorDsc;
    }
    
    private boolean init(){
        if (_zipInputStream == null) {
            _lastErrorDsc = "ZIP file not found";
            return false;
        }
        else {
            // Each operation starts with an empty error text, so a message from an earlier call is
            // not reported again.
            _lastErrorDsc = "";
            _zipInputStream.setPassword(_password);
            return true;
        }
    }
}
