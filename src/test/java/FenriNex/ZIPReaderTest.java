/*
 * Checks ZIPReader against archives built on the fly in a JUnit temporary folder, using ZIPWriter
 * and the fixture folder from ZIPWriterTest.docs. Each test opens an archive, lists or extracts
 * entries, then checks ErrorDescription and the extracted files read back from disk. Error text is
 * asserted after groups of calls, so the tests rely on ErrorDescription reporting the outcome of
 * the latest call.
 */
package FenriNex;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class ZIPReaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ZIPReader reader = new ZIPReader();

    /**
     * Builds in.zip from the docs fixture and returns its path; a null password leaves the archive
     * unencrypted, otherwise Password is set before Open.
     */
    private String archive(String password) throws Exception {
        String zip = tmp.getRoot() + "/in.zip";
        ZIPWriter writer = new ZIPWriter();
        if (password != null) {
            writer.Password(password);
        }
        writer.Open(zip);
        writer.AddDirectoryContent(ZIPWriterTest.docs(tmp).getPath());
        writer.Close();
        return zip;
    }

    /**
     * Reads a file under the temporary root, resolved relative to it, as a string.
     */
    private String read(String file) throws Exception {
        return new String(Files.readAllBytes(new File(tmp.getRoot(), file).toPath()));
    }

    @Test
    public void listFilesThenExtractThenExtractAll() throws Exception {
        reader.Open(archive(null));
        List<String> files = reader.ListFiles();
        // The TreeSet sorts the names, so the check does not depend on the order ListFiles returns
        // them in.
        assertEquals("[a.txt, b.log, sub/c.txt]", new TreeSet<String>(files).toString());
        reader.Extract("sub/c.txt", tmp.getRoot() + "/one");
        reader.ExtractAll(tmp.getRoot() + "/all");
        assertEquals("", reader.ErrorDescription());
        // Extract keeps the entry's folder, so sub/c.txt lands in one/sub/c.txt; its content is
        // "s", the first letter of its relative name.
        assertEquals("s a b s", read("one/sub/c.txt") + " " + read("all/a.txt") + " " + read("all/b.log") + " " + read("all/sub/c.txt"));
        reader.Extract("missing.txt", tmp.getRoot() + "/one");
        // Only a non-empty error is required here, not a specific message.
        assertNotEquals("", reader.ErrorDescription());
    }

    @Test
    public void passwordRightAndWrong() throws Exception {
        reader.Open(archive("secret"));
        reader.Password("secret");
        reader.Extract("a.txt", tmp.getRoot() + "/one");
        reader.ExtractAll(tmp.getRoot() + "/all");
        assertEquals("", reader.ErrorDescription());
        assertEquals("a s", read("one/a.txt") + " " + read("all/sub/c.txt"));
        ZIPReader wrong = new ZIPReader();
        wrong.Password("wrong");
        wrong.Open(tmp.getRoot() + "/in.zip");
        wrong.ExtractAll(tmp.getRoot() + "/wrong");
        assertEquals("Wrong password!", wrong.ErrorDescription());
    }

    @Test
    public void extractAllRejectsAnEntryOutsideTheTarget() throws Exception {
        // The archive is written with java.util.zip so that the entry can be named ../evil.txt,
        // which would resolve to the temporary root if extracted into out.
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(tmp.getRoot() + "/evil.zip"));
        out.putNextEntry(new ZipEntry("../evil.txt"));
        out.close();
        reader.Open(tmp.getRoot() + "/evil.zip");
        reader.ExtractAll(tmp.getRoot() + "/out");
        assertEquals("Entry is outside the target directory: ../evil.txt", reader.ErrorDescription());
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
    }

    @Test
    public void missingArchive() {
        // A missing archive yields a message naming the file on Open, while a later ListFiles
        // reports the generic text.
        reader.Open(tmp.getRoot() + "/none.zip");
        assertTrue(reader.ErrorDescription().contains("none.zip"));
        reader.ListFiles();
        assertEquals("ZIP file not found", reader.ErrorDescription());
        reader.Close();
    }
}
