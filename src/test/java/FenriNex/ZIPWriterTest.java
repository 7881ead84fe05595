/*
 * Checks ZIPWriter by writing a fixture folder into out.zip and reading the result back with zip4j
 * to compare entry names, contents and encryption flags. setUp builds the fixture and opens the
 * writer before each test. written then closes the writer, asserts that no error was reported and
 * renders the entries as a sorted map string. Tests that write twice reopen the same path after
 * Close.
 */
package FenriNex;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.TreeMap;
import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class ZIPWriterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File docs;
    private String zip;
    private ZIPWriter writer = new ZIPWriter();

    /**
     * Creates docs/sub under the root, where getParentFile yields docs. Each file holds the first
     * character of its relative name, so sub/c.txt holds "s". This method is static so that
     * ZIPReaderTest can reuse the same fixture.
     */
    static File docs(TemporaryFolder tmp) throws Exception {
        File docs = tmp.newFolder("docs", "sub").getParentFile();
        for (String name : new String[] {"a.txt", "b.log", "sub/c.txt"}) {
            Files.write(new File(docs, name).toPath(), name.substring(0, 1).getBytes());
        }
        return docs;
    }

    @Before
    public void setUp() throws Exception {
        docs = docs(tmp);
        zip = tmp.getRoot() + "/out.zip";
        writer.Open(zip);
    }

    // Closes the writer and reads the archive back, marking encrypted files with *
    private String written(String password) throws Exception {
        writer.Close();
        assertEquals("", writer.ErrorDescription());
        TreeMap<String, String> files = new TreeMap<String, String>();
        // A null password opens the archive as unencrypted; otherwise the password is passed as a
        // char array.
        try (ZipFile zipFile = new ZipFile(zip, password == null ? null : password.toCharArray())) {
            for (FileHeader header : zipFile.getFileHeaders()) {
                // Scanner.next returns the first token, which is the whole content because every
                // fixture file holds a single letter.
                String content = new Scanner(zipFile.getInputStream(header)).next();
                files.put(header.getFileName(), (header.isEncrypted() ? "*" : "") + content);
            }
        }
        return files.toString();
    }

    @Test
    public void addFileThenSaveAndClose() throws Exception {
        writer.AddFile(docs + "/a.txt");
        writer.Save();
        assertEquals("{a.txt=a}", written(null));
        // Save is called again after Close with no assertion, so the test only requires that it
        // does not throw.
        writer.Save();
    }

    @Test
    public void addDirectory() throws Exception {
        writer.AddDirectory(docs.getPath());
        // AddDirectory keeps the folder name as a prefix, whereas AddDirectoryContent stores paths
        // relative to the folder.
        assertEquals("{docs/a.txt=a, docs/b.log=b, docs/sub/c.txt=s}", written(null));
    }

    @Test
    public void addDirectoryContent() throws Exception {
        writer.AddDirectoryContent(docs.getPath());
        assertEquals("{a.txt=a, b.log=b, sub/c.txt=s}", written(null));
    }

    @Test
    public void addFilesWithAndWithoutSubfolders() throws Exception {
        // With subfolders off, *.txt matches only a.txt; with them on, sub/c.txt is added, and
        // b.log never matches.
        writer.AddFiles("*.txt", docs.getPath(), false);
        assertEquals("{a.txt=a}", written(null));
        writer.Open(zip);
        writer.AddFiles("*.txt", docs.getPath(), true);
        assertEquals("{a.txt=a, sub/c.txt=s}", written(null));
    }

    @Test
    public void compression() throws Exception {
        File big = tmp.newFile();
        // Level 0 stores the 100000 zero bytes uncompressed, so the archive exceeds 100000 bytes.
        // Level 9 brings it under 1000, which also shows that the rewritten archive does not keep
        // the earlier stored copy.
        Files.write(big.toPath(), new byte[100000]);
        writer.Compression(0);
        writer.AddFile(big.getPath());
        writer.Close();
        long none = new File(zip).length();
        writer.Open(zip);
        writer.Compression(9);
        writer.AddFile(big.getPath());
        writer.Close();
        assertTrue(none > 100000 && new File(zip).length() < 1000);
    }

    @Test
    public void passwordAfterOpen() throws Exception {
        // The writer was already opened in setUp, so this covers setting a password after Open;
        // the * marks entries that zip4j reports as encrypted.
        writer.Password("secret");
        writer.AddFile(docs + "/a.txt");
        assertEquals("{a.txt=*a}", written("secret"));
    }

    @Test
    public void addFileWithoutOpen() {
        ZIPWriter unopened = new ZIPWriter();
        unopened.AddFile(docs + "/a.txt");
        assertEquals("ZIP file not found", unopened.ErrorDescription());
    }
}
