/*
 * Runs a command-line round trip against the Google Docs storage. It builds the storage by
 * reflection from its metadata class and signs in with the given password, stopping early if
 * sign-in is refused. It then lists the first root, creates a folder there and uploads the local
 * file into it. Finally it lists the folder, compares the downloaded bytes with the local file,
 * and deletes the file and then the folder.
 */
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import peltera.google.docs.GDocsStorageMetadata;
import peltera.storage.IFile;
import peltera.storage.IFolder;
import peltera.storage.INode;
import peltera.storage.ISecured;
import peltera.storage.IStorage;
import peltera.storage.InputStreamProvider;
import peltera.storage.StorageKey;
import peltera.storage.User;

/**
 * Does the host program's part: creates the Google Docs storage from its metadata, signs in, then
 * uploads a local file into a new folder under the first root, reads it back and deletes both.
 *
 * Arguments: login password local-file folder-name
 */
public class Example {

    public static void main(String[] args) throws Exception {
        final File local = new File(args[2]);
        // The storage class needs a public constructor taking a StorageKey, or getConstructor
        // throws NoSuchMethodException; the key carries only the login, args[0], and the password
        // is kept for the sign-in below.
        IStorage storage = new GDocsStorageMetadata().getStorageClass().getConstructor(StorageKey.class)
                .newInstance(new StorageKey(new User(args[0])));
        // The cast requires the storage class to implement ISecured, otherwise a
        // ClassCastException ends the run.
        if (!((ISecured) storage).authenticate(args[1])) {
            System.out.println("sign-in refused for " + args[0]);
            return;
        }
        System.out.println("signed in as " + args[0]);
        IFolder root = storage.getRoots().get(0);
        list(root);
        IFolder folder = root.createFolder(args[3]);
        System.out.println("created folder " + folder.getKey().getNativePath());
        IFile file = folder.createFile(local.getName(), new InputStreamProvider() {

            @Override
            public InputStream getData() throws IOException {
                // Opening the file here, rather than once outside, gives each call its own stream
                // starting at the first byte.
                return new FileInputStream(local);
            }
        }, local.length());
        System.out.println("uploaded " + file.getKey().getNativePath());
        list(folder);
        System.out.println("read back " + file.getName() + ": size " + file.size() + ", version " + file.getVersion()
                + ", same bytes as the local file: " + sameBytes(file.getData(), new FileInputStream(local)));
        file.delete();
        System.out.println("deleted file " + file.getKey().getNativePath() + ", exists: " + file.exists());
        folder.delete();
        System.out.println("deleted folder " + folder.getKey().getNativePath());
    }

    private static void list(IFolder folder) throws IOException {
        System.out.println("contents of " + folder.getKey().getNativePath() + ":");
        for (INode node : folder.getContents()) {
            System.out.println("  " + (node instanceof IFolder ? "folder " : "file ") + node.getName());
        }
    }

    /**
     * Reads both streams one byte at a time in step and returns false at the first difference,
     * including one stream ending before the other; for two equal two-byte streams the loop reads
     * two matching pairs, then -1 from each, and returns true.
     */
    private static boolean sameBytes(InputStream a, InputStream b) throws IOException {
        a = new BufferedInputStream(a);
        b = new BufferedInputStream(b);
        int next;
        do {
            next = a.read();
            if (next != b.read()) {
                return false;
            }
        } while (next != -1);
        a.close();
        b.close();
        return true;
    }
}
