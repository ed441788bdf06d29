/*
 * One click listener serves two unrelated handlers: the kind value picks which static handler
 * runs, and the four stored objects are cast to that handler's parameter types and passed along
 * with the clicked view.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.View;

import se.synenia.media.reader.billing.model.SubscriptionOffer;
import se.synenia.media.reader.databinding.StartPageComponentLatestIssueHeaderBinding;
import se.synenia.media.reader.dialog.AuthorizationHostActivity;
import se.synenia.media.reader.dialog.PurchaseModalDialog;
import se.synenia.media.reader.widget.startpage.LatestIssueComponentKt;
import se.synenia.media.reader.widget.startpage.PublicationComponentPresenter;

public final class ClickDispatcher implements View.OnClickListener {
	/**
	 * 0 selects the latest-issue metric handler; any other value selects the subscription purchase
	 * handler.
	 */
	public final int kind;
	public final Object arg1;
	public final Object arg2;
	public final Object arg3;
	public final Object arg4;

	public ClickDispatcher(Object arg1, Object arg2, Object arg3, Object arg4, int kind) {
		this.kind = kind;
		this.arg1 = arg1;
		this.arg2 = arg2;
		this.arg3 = arg3;
		this.arg4 = arg4;
	}

	@Override
	public final void onClick(View view) {
		switch (this.kind) {
			case 0:
				// The casts happen at click time, so an argument of the wrong type fails with
				// ClassCastException only when the view is clicked.
				LatestIssueComponentKt.setupMetricView(
						(ZeroArgFunction)this.arg1,
						(StartPageComponentLatestIssueHeaderBinding) this.arg2,
						(Typeface)this.arg3,
						(PublicationComponentPresenter.PublicationComponentParams.LatestIssueParams)this.arg4,
						view);
				break;
			default: PurchaseModalDialog.forwardSubscriptionClick(
						(PurchaseModalDialog) this.arg1,
						(AuthorizationHostActivity) this.arg2,
						(SubscriptionOffer)this.arg3,
						(OfferListener) this.arg4,
						view);
		}
	}
}
