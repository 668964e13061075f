package kdtree;

/*
 * Internal use. States to track where we are in the tree
 */
public enum SearchState {None, Left, Right, All}
