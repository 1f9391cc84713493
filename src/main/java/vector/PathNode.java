package vector;

import android.graphics.Path;

import androidx.core.graphics.PathParser;

/**
 * One command of a vector path's data ("M", "L", "C", ... "Z") with the numbers that follow it, as
 * TravelHelper's path parser splits the data. The drawing itself is PathParser's.
 */
public final class PathNode {

    public final float[] params;
    public final char type;

    public PathNode(float[] params, char type) {
        this.params = params;
        this.type = type;
    }

    /** A deep copy: the copy does not share its numbers with the source. */
    public PathNode(PathNode source) {
        this(source.params.clone(), source.type);
    }

    /** Adds the commands of the nodes, in order, to the path. */
    public static void appendToPath(PathNode[] nodes, Path path) {
        StringBuilder data = new StringBuilder();
        for (PathNode node : nodes) {
            data.append(node.type);
            for (int i = 0; i < node.params.length; i++) {
                data.append(i == 0 ? "" : ",").append(node.params[i]);
            }
        }
        PathParser.PathDataNode[] parsed = PathParser.createNodesFromPathData(data.toString());
        if (parsed != null) {
            PathParser.PathDataNode.nodesToPath(parsed, path);
        }
    }
}
