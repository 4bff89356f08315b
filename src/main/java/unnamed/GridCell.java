package unnamed;

/**
 * Grid coordinates plus a value, bound for life to the Terrain that created it.
 */
class GridCell {
    int gridX;
    int gridY;
    int cellValue;
    final Terrain terrain;

    GridCell(Terrain parent) {
        this.terrain = parent;
    }
}
