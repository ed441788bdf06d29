/*
 * Shares its runnable list with the code that queues rows and locks on that list. doRun copies and
 * empties the list in one locked step, then runs the rows outside the lock so new rows can be
 * queued meanwhile. A cancel stops the job before the next row, and rows already taken are not
 * run.
 */
package se.synenia.media.reader.replica.renderer.jpeg;

import java.util.ArrayList;
import java.util.List;

import se.synenia.media.reader.replica.renderer.TileGrid;
import se.synenia.media.reader.replica.renderer.TileJob;

/**
 * Runs the row decodes that {@link JpegTileJobFactory} queued, in row order, and empties the
 * queue.
 */
public class JpegTileJob extends TileJob {

	private final List<Runnable> runnables;

	public JpegTileJob(int pageNr, TileGrid tileGrid, List<Runnable> runnables) {
		super(pageNr, tileGrid, 0);
		this.runnables = runnables;
	}

	@Override
	protected void doRun() {
		List<Runnable> rows;
		synchronized (runnables) {
			rows = new ArrayList<>(runnables);
			runnables.clear();
		}
		for (Runnable row : rows) {
			if (isCancelled()) {
				return;
			}
			row.run();
		}
	}
}
