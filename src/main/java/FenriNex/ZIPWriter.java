package FenriNex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZIPWriter {
    private ZipOutputStream _zipOutputStream = null;
    private String _lastErrorDsc = "";
    
    public void Open(String file) {
        try {
            _zipOutputStream = new ZipOutputStream(new FileOutputStream(file));
        } 
        catch (Exception e) {
            _lastErrorDsc = e.getMessage();
        }
    }
    
    public void Close() {
        try {
            _zipOutputStream.close();
            _zipOutputStream = null;
        }
        catch (IOException e) {
            _lastErrorDsc = e.getMessage();
        }
    }
    
    public void Password(String password) {
    }
    
    public void Compression(int value) {
    }

    public void AddFile(String file) {
        File f = new File(file);
        ZipEntry zipEntry = new ZipEntry(f.getName());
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
    }    
    
    public void AddDirectory(String directory) {
        File dir = new File(directory);
        AddDirectory(dir.getParent(), directory);
    }

    public void AddDirectoryContent(String directory) {
        AddDirectory(directory, directory);
    }
        
    public void Save() {
        try {
            _zipOutputStream.finish();
            _zipOutputStream.close(); 
        } catch (IOException e) {
            _lastErrorDsc = e.getMessage();
        }
    }
    
    public String ErrorDescription() {
        return _lastErrorDsc;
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

    private void AddDirectory(String rootDirectory, String currentDirectory) {
        File zipDir = new File(currentDirectory);   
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
                        FileInputStream fis = new FileInputStream(f);           
                        ZipEntry anEntry = new ZipEntry(f.getPath().replace(rootDirectory, ""));   
                        _zipOutputStream.putNextEntry(anEntry);   
                        while((bytesIn = fis.read(readBuffer)) != -1)   
                        {   
                            _zipOutputStream.write(readBuffer, 0, bytesIn);   
                        }   
                        fis.close();    
                        _zipOutputStream.closeEntry();                            
                    } 
                    else 
                    {   
                        String filePath = f.getPath();                       
                        AddDirectory(rootDirectory, filePath);   
                    }   
                }                
            }
            catch (Exception e) {
                _lastErrorDsc = e.getMessage();
            }
        }
    }

}
