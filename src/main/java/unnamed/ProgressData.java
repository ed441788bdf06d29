/*
 * Pairs a name with a progress value; only progress is passed to px2.r before it is stored.
 */
package unnamed;

public final class ProgressData {
    public final String name;
    public final p61 progress;

    public ProgressData(String name, p61 progress) {
        px2.r(progress, "progress");
        this.name = name;
        this.progress = progress;
    }
}
