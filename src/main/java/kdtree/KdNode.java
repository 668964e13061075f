/*
 * Stores one node of the KD tree: a leaf holds up to capacity points, and an inner node sends
 * points below splitValue on splitDimension to left and the rest to right. bounds holds each
 * dimension's min and max, and searchState tracks a nearest search's progress.
 */
package kdtree;

/*
 * Wrapper for nodes in the KD tree
 */
public final class KdNode {
    public boolean leaf = true;
    private int dimensions;
    public int capacity;
    int size = 0;
    double[][] points;
    public KdNode left;
    public KdNode right;
    public KdNode parent;
    public int splitDimension;
    public double splitValue;
    public double[][] bounds;
    public SearchState searchState = SearchState.None;

//creates a new root node

    public KdNode(int capacity, int dimensions) {
        this.dimensions = dimensions;
        this.capacity = capacity;
        this.parent = null;
        points = new double[capacity][dimensions];
        bounds = new double[dimensions][2];
        for (int i = 0; i < dimensions; i++) {
            // Min starts high and max starts at -1, so updateBounds can widen both to the values
            // of the points added.
            bounds[i][0] = 1E11;
            bounds[i][1] = -1;
        }
    }

//creates a new child node and adds its parent.

    public KdNode(KdNode parent) {
        this.parent = parent;
        this.dimensions = parent.dimensions;
        this.capacity = parent.capacity;
        points = new double[capacity][dimensions];
        bounds = new double[dimensions][2];
        for (int i = 0; i < dimensions; i++) {
            bounds[i][0] = 1E11;
            bounds[i][1] = -1;
        }
    }


}
