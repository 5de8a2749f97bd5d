/*
 * Abstract folder node that lists and creates children and formats error messages for its
 * subclasses. For example, UNABLE_TO_ADD_FOLDER("a", "root") yields "unable to add folder a to
 * root".
 */
package peltera.storage;

import java.util.List;

public abstract class IFolder implements INode {

    public abstract List<IFolder> getFolders() throws StorageException;

    public abstract IFolder createFolder(String name) throws StorageException;

    public abstract IFile createFile(String name, InputStreamProvider inputStreamProvider, long length) throws StorageException;

    /**
     * Unlike getFolders, this may include files, which callers can tell apart with instanceof
     * IFolder.
     */
    public abstract List<INode> getContents() throws StorageException;

    protected static String UNABLE_TO_ADD_FOLDER(String name, String parentName) {
        return String.format("unable to add folder %s to %s", name, parentName);
    }

    protected static String UNABLE_TO_DELETE_FOLDER(String name) {
        return String.format("unable to delete folder %s", name);
    }

    protected static String UNABLE_TO_CREATE_FILE(String name) {
        return String.format("unable to create file %s", name);
    }
}
