package unnamed;

/**
 * Terrain settings (roughness, structure spacing and decor spacing), bound for life to the
 * Terrain that created it.
 */
class GridCell {
    int roughness;
    int structureSpacing;
    int decorSpacing;
    final Terrain terrain;

    GridCell(Terrain parent) {
        this.terrain = parent;
    }
}
