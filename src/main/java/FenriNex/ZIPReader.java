package FenriNex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZIPReader {
    private ZipInputStream _zipInputStream = null;
    private String _lastErrorDsc = "";
    
    public void Open(String file) {
        try {
            _zipInputStream = new ZipInputStream(new FileInputStream(file));
        }
        catch (Exception e) {
            _lastErrorDsc = e.getMessage();
        }
    }
    
    public void Close() {
        try {
            _zipInputStream.close();
            _zipInputStream = null;
        } 
        catch (IOException e) {
            _lastErrorDsc = e.getMessage();
        }
    }
    
    public void Password(String password) {
    }

    public <GxObjectCollection> GxObjectCollection ListFiles() {
        return null;
    }
    
    public void Extract(String fileName, String path) {
    }
    
    public void ExtractAll(String path) {
        byte[] buffer = new byte[1024];

        if (init()) {
            try { 
                String targetRoot = new File(path).getCanonicalPath() + File.separator;
                ZipEntry zipEntry = _zipInputStream.getNextEntry();
                while(zipEntry != null){
                    if(!zipEntry.isDirectory()) {
                        String entryName = zipEntry.getName();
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
                        while ((len = _zipInputStream.read(buffer, 0, buffer.length)) > -1) {
                            fileOutputStream.write(buffer, 0, len);
                        }
                        fileOutputStream.close();   
                        _zipInputStream.closeEntry();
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
            _lastErrorDsc = "";
            return true;
        }
    }
}
