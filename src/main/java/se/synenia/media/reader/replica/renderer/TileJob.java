/*
 * Base for cancellable tile work. cancel sets a volatile flag that any thread may set, and run
 * skips doRun entirely when the flag is already set. Subclasses check isCancelled themselves to
 * stop partway through.
 */
package se.synenia.media.reader.replica.renderer;

/**
 * A piece of rendering work for the tiles of one page, run on a background thread.
 */
public abstract class TileJob implements Runnable {

	protected final int pageNr;
	protected final TileGrid tileGrid;
	public final int firstTileIndex;
	private volatile boolean cancelled;

	protected TileJob(int pageNr, TileGrid tileGrid, int firstTileIndex) {
		this.pageNr = pageNr;
		this.tileGrid = tileGrid;
		this.firstTileIndex = firstTileIndex;
	}

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public final void run() {
		if (!cancelled) {
			doRun();
		}
	}

	protected abstract void doRun();
}
