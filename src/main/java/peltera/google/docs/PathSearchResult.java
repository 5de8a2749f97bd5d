/*
 * Holds the outcome of looking up a folder path: the resource id reached, the folder names still
 * missing when the path is incomplete, and an optional node key. The path counts as found when no
 * missing list was given or the list is empty.
 */
package peltera.google.docs;

import java.util.List;

import peltera.core.log.Logger;
import peltera.storage.NodeKey;

public class PathSearchResult {

    private static Logger logger = Logger.getLogger(PathSearchResult.class);
    private String resourceId;
    private List<String> missingFolders;
    private NodeKey nodeKey;

    public PathSearchResult(String resourceId) {
        logger.info("found existing path");
        this.resourceId = resourceId;
    }

    public PathSearchResult(String resourceId, List<String> missingFolders) {
        logger.info("missing folders: " + missingFolders);
        this.resourceId = resourceId;
        this.missingFolders = missingFolders;
    }

    /**
     * nodeKey stays null unless this constructor is used.
     */
    public PathSearchResult(NodeKey nodeKey, String resourceId, List<String> missingFolders) {
        this(resourceId, missingFolders);
        this.nodeKey = nodeKey;
    }

    public boolean isFound() {
        return missingFolders == null || missingFolders.isEmpty();
    }

    public String getResourceId() {
        return resourceId;
    }

    public List<String> getMissingFolders() {
        return missingFolders;
    }
    
    public NodeKey getNodeKey() {
        return nodeKey;
    }
}
