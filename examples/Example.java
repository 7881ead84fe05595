// Does the calling program's part: writes a folder's content to an archive with a password, lists it and extracts it.
// Arguments: folder archive password target-folder
import FenriNex.ZIPReader;
import FenriNex.ZIPWriter;

public class Example {
    public static void main(String[] args) {
        ZIPWriter writer = new ZIPWriter();
        // Arguments are used by position (folder, archive, password, target folder); fewer than
        // four throws ArrayIndexOutOfBoundsException.
        writer.Open(args[1]);
        System.out.println("Open: " + writer.ErrorDescription());
        writer.Password(args[2]);
        writer.AddDirectoryContent(args[0]);
        System.out.println("AddDirectoryContent: " + writer.ErrorDescription());
        writer.Save();
        writer.Close();
        System.out.println("Save, Close: " + writer.ErrorDescription());

        ZIPReader reader = new ZIPReader();
        reader.Open(args[1]);
        // Must match the password the archive was written with, or ExtractAll reports "Wrong
        // password!".
        reader.Password(args[2]);
        Object files = reader.ListFiles();
        System.out.println("ListFiles " + files + ": " + reader.ErrorDescription());
        reader.ExtractAll(args[3]);
        System.out.println("ExtractAll: " + reader.ErrorDescription());
        reader.Close();
    }
}
