/*
 * Implements ArgAction as one class that stores four untyped slots plus an integer flag, and
 * invoke picks its behaviour from that flag: 0 reports an analytics event, 1 handles a home screen
 * event, 2 renders a parts list, and any other value reads from a channel into the given buffer.
 * Each branch casts the slots to the types it needs and passes the invoke argument as the last
 * parameter. The four-argument constructor sets flag 2 itself.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.util.List;
import java.util.concurrent.CancellationException;

import se.synenia.media.reader.reporting.Analytics;
import se.synenia.media.reader.screens.startpage.ComponentsManagerViewModel;
import se.synenia.media.reader.screens.startpage.HomePageScreenKt;

public final class ArgActionDispatch implements ArgAction
{
	/**
	 * Holds the first constructor argument; for flag 2 this is the String, not a context.
	 */
	public final Object argOrContext;
	public final Object second;
	public final Object third;
	public final Object fourth;
	public final int typeFlag;

	public ArgActionDispatch(final Object first, final Object second, final Object third, final Object fourth,
							 final int type) {
		super();
		this.argOrContext = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
		this.typeFlag = type;
	}

	/**
	 * Stores the arguments in the slots that case 2 reads back, so the String goes into
	 * argOrContext and the list into second.
	 */
	public ArgActionDispatch(final List parts, final ComponentsManagerViewModel viewModel, final String argOrContext,
							 final ArgAction action) {
		super();
		this.typeFlag = 2;
		this.second = parts;
		this.third = viewModel;
		this.argOrContext = argOrContext;
		this.fourth = action;
	}

	@Override
	public Object invoke(final Object p1) {
		try
		{
			// If the slots don't match the flag, the casts throw ClassCastException here, and the
			// outer catch rethrows it unchanged.
			switch (this.typeFlag)
			{
				case 0:
					return Analytics.reportEvent((String)this.argOrContext, (String)this.second, (String)this.third,
							(String)this.fourth, (EventReporter)p1);
				case 1:
					return HomePageScreenKt.handleScreenEvent((androidx.fragment.app.x)this.argOrContext,
							(ScreenArgs)this.second, (ScreenHandler)this.third, (Context)this.fourth,
							(ScreenEvent)p1);
				case 2:
					return HomePageScreenKt.renderPartsList((List)this.second,
							(ComponentsManagerViewModel)this.third,
							(String)this.argOrContext, (ArgAction)this.fourth,
							(PartsContinuation)p1);
				default:
				{
					// Reads into the buffer; a failure is replaced by the scope's cancellation cause if any,
					// and socket timeouts are mapped to the request's timeout error.
					ScanState scanState = (ScanState)this.argOrContext;
					ReadableByteChannel source = (BufferedSource)this.second;
					RequestTimeout req = (RequestTimeout)this.third;
					CoroutineScope2 grabScope = (CoroutineScope2)this.fourth;
					int i;
					try
					{
						i = source.read((ByteBuffer) p1);
					}
					catch (final Throwable throwable)
					{
						Object cancellation;
						try
						{
							// The scope's result is read as a possible cancellation. If reading it
							// throws, that error is wrapped as a failure so it cannot replace the
							// read error.
							cancellation = Invalidator.contextOf(grabScope).result();
						}
						catch (final Throwable exception)
						{
							cancellation = ResultKt.failure(exception);
						}
						final CancellationException cause =
								(CancellationException)((cancellation instanceof ResultFailure) ? null : cancellation);
						Throwable thr = (cause != null) ? cause : throwable;
						// Only the read's own error can reach this mapping, because a chosen cause
						// is always a CancellationException.
						if (thr instanceof SocketTimeoutException)
						{
							thr = TimeoutErrors.toTimeoutError(req, (IOException) thr);
						}
						throw thr;
					}
					// Stores read's return value as is, which is -1 at end of stream per
					// ReadableByteChannel.
					scanState.bytesRead = i;

					return Unit.INSTANCE;
				}
			}
		}
		catch (final Throwable throwable)
		{
			// Rethrows checked exceptions too, without wrapping them or declaring them on invoke.
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * The cast to T is erased, so the throwable leaves unchanged; the RuntimeException return type
	 * only lets callers write throw.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}
}
