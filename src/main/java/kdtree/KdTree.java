package kdtree;

/*
 * Actual implementation of a k-dimensional tree
 */

public final class KdTree {

    private KdNode root;
    private int dimensions;

    public KdTree(int capacity, int dimensions) {
        this.root = new KdNode(capacity, dimensions);
        this.dimensions = dimensions;
    }

    //Adds a point to the tree; a leaf that becomes full is split along its widest dimension
    public final void add(double[] attributes) {
        KdNode node = this.root;

        // keep traversing the tree until finding a leaf node

        while (!node.leaf) {
            // adjust bounds of nodes as we go on
            updateBounds(attributes, node);
            // Points equal to splitValue go right, matching how the split divides points below.
            if (attributes[node.splitDimension] < node.splitValue) {
                node = node.left;
            } else {
                node = node.right;
            }
        }

        // Add point to the leaf node
        updateBounds(attributes, node);
        // Bounds are widened on every node along the path, so each inner node's box covers all
        // points beneath it.
        node.points[node.size++] = attributes;

        if (node.size == node.capacity) {
            // search for the largest spread along an axis
            int splitDimension = 0;

            double maxSpread = 0.0;
            double spreadMinValue = 0.0;
            // Spread is measured over all capacity points, since size equals capacity here.
            for (int dim = 0; dim < this.dimensions; dim++) {
                double minValue = node.points[0][dim];
                double maxValue = node.points[0][dim];
                for (int index = 1; index < node.capacity; index++) {
                    double[] point = node.points[index];
                    if (point[dim] < minValue) {
                        minValue = point[dim];
                    } else if (point[dim] > maxValue) {
                        maxValue = point[dim];
                    }
                }

                if (maxValue - minValue > maxSpread) {
                    maxSpread = maxValue - minValue;
                    splitDimension = dim;
                    spreadMinValue = minValue;
                }
            }

            // handle the case where there's no spread (duplicate points)
            if (maxSpread == 0.0) {
                // All points are identical, so no split can separate them. The leaf doubles its
                // capacity instead, for example from 16 to 32, and keeps filling.
                node.capacity <<= 1;
                double[][] nps = new double[node.capacity][this.dimensions];
                System.arraycopy(node.points, 0, nps, 0, node.points.length);
                node.points = nps;
            } else {
                // spread the points in the node between the children
                node.left = new KdNode(node);
                node.right = new KdNode(node);
                node.splitDimension = splitDimension;
                // Midpoint of the widest range: min 2 and spread 6 give 5, or the next value above
                // the min where the midpoint rounds onto it (a spread of one ulp). The min point goes
                // left and the max point right, so neither child is empty.
                node.splitValue = Math.max(spreadMinValue + maxSpread * 0.5, Math.nextUp(spreadMinValue));

                for (int index = 0; index < node.capacity; index++) {
                    double[] point = node.points[index];
                    if (point[node.splitDimension] < node.splitValue) {
                        node.left.points[node.left.size++] = point;
                        updateBounds(point, node.left);
                    } else {
                        node.right.points[node.right.size++] = point;
                        updateBounds(point, node.right);
                    }
                }

                // Points now live only in the children, and this node is read as an inner node
                // from here on.
                node.points = null;
                node.leaf = false;
            }
        }
        System.out.flush();
    }

    private void updateBounds(double[] point, KdNode node) {
        for (int i = 0; i < dimensions; i++) {
            if (point[i] < node.bounds[i][0]) {
                node.bounds[i][0] = point[i];
            }
            if (point[i] > node.bounds[i][1]) {
                node.bounds[i][1] = point[i];
            }
        }
    }

    //finds the given number of nearest points, sorted by squared distance

    public final double[][] nearest(double[] point, int neighbours) {
        // neighbours must be at least 1. If the tree holds fewer points than that, the trailing
        // entries of the result stay null.
        double[][] results = new double[neighbours][];
        double[] resultDistances = new double[neighbours];
        for (int i = 0; i < neighbours; i++) {
            // Sentinel for unfilled slots. Until every slot is filled, maxDistance stays at this
            // value, so any point is taken, even one at an infinite distance.
            resultDistances[i] = Double.POSITIVE_INFINITY;
        }
        int size = 0;

        KdNode currentNode = this.root;
        double maxDistance = Double.POSITIVE_INFINITY;


        // Walks the tree without recursion, using parent links and each node's searchState. The
        // loop ends when moving up from the root yields null.
        while (currentNode != null) {
            if (currentNode.leaf) {
                // insert the leaf's points into the sorted result list
                for (int index = 0; index < currentNode.size; index++) {
                    double[] currentPoint = currentNode.points[index];
                    double currentDistance = squaredDistance(currentPoint, point);

                    if (currentDistance <= maxDistance) {
                        results[size] = currentPoint;
                        resultDistances[size] = currentDistance;
                        int i = size - 1;

                        // Insertion step: the new point moves left past every entry at or above
                        // its distance, so results stay in ascending order.
                        while (i >= 0 && currentDistance <= resultDistances[i]) {
                            double[] swapPoint = results[i];
                            double swapDistance = resultDistances[i];

                            results[i] = results[i + 1];
                            resultDistances[i] = resultDistances[i + 1];

                            results[i + 1] = swapPoint;
                            resultDistances[i + 1] = swapDistance;
                            i--;
                        }

                        // Once the list is full, size stays at neighbours - 1, so the next
                        // accepted point overwrites the current farthest one before sorting.
                        if (size < neighbours - 1) {
                            size++;
                        }
                        // The last slot holds the farthest distance kept so far. It bounds which
                        // points and boxes are still worth visiting.
                        maxDistance = resultDistances[size];
                    }
                }

                currentNode = currentNode.parent;
            } else {
                // The child on the query's side is visited first. The other child is tried only
                // when control returns to this node.
                if (currentNode.searchState == SearchState.None) {
                    //this branch isn't visited yet, find out which branch to take
                    if (point[currentNode.splitDimension] < currentNode.splitValue) {
                        currentNode.searchState = SearchState.Left;

                        // If the near child's box is already too far, stay on this node. The next
                        // pass checks the other child or moves up.
                        if (maxDistance >= boxDistance(point, currentNode.left)) {
                            currentNode = currentNode.left;
                        }
                    } else {
                        currentNode.searchState = SearchState.Right;
                        if (maxDistance >= boxDistance(point, currentNode.right)) {
                            currentNode = currentNode.right;
                        }
                    }
                } else if (currentNode.searchState == SearchState.Right && maxDistance >= boxDistance(point, currentNode.left)) {
                    currentNode.searchState = SearchState.All;
                    currentNode = currentNode.left;
                } else if (currentNode.searchState == SearchState.Left && maxDistance >= boxDistance(point, currentNode.right)) {
                    currentNode.searchState = SearchState.All;
                    currentNode = currentNode.right;
                } else {
                    // Reset on the way up so the next query finds every node at None.
                    currentNode.searchState = SearchState.None;
                    currentNode = currentNode.parent;
                }
            }

        }

        return results;

    }


    /**
     * Loops over point1.length, so point2 must be at least as long.
     */
    public static double squaredDistance(double[] point1, double[] point2) {
        double distance = 0.0;
        for (int i = 0; i < point1.length; i++) {
            double d = point1[i] - point2[i];
            distance += d * d;
        }
        return distance;
    }

    // squared distance from the point to the node's bounding box
    private double boxDistance(double[] point, KdNode node) {

        // Dimensions where the point lies within the bounds add nothing, so a point inside the box
        // gives 0.
        double distance = 0.0;
        for (int i = 0; i < this.dimensions; i++) {
            if (point[i] < node.bounds[i][0]) {
                double diff = node.bounds[i][0] - point[i];
                distance += diff * diff;
            } else if (point[i] > node.bounds[i][1]) {
                double diff = point[i] - node.bounds[i][1];
                distance += diff * diff;
            }
        }

        return distance;
    }

}
