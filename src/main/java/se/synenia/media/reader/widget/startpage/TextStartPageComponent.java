/*
 * Shows a header and a body of HTML text as one start page component, with colors and alignment
 * taken from TextStartPageComponentParams. create stores the context and inflates a placeholder
 * layout with a drawable chosen by device type and orientation. setupContent then inflates the
 * text layout, marks the component finished, hides the placeholder and inserts the text at index 0
 * of the placeholder root. Nothing is saved to state, and the destroy and invalidate hooks do
 * nothing. An orientation event swaps the placeholder drawable.
 */
package se.synenia.media.reader.widget.startpage;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import se.synenia.media.reader.R;
import se.synenia.media.reader.base.generic.extension.HtmlKt;
import se.synenia.media.reader.databinding.StartPageComponentPlaceholderViewBinding;
import se.synenia.media.reader.databinding.StartPageComponentTextBinding;
import se.synenia.media.reader.event.OrientationChangedEvent;
import se.synenia.media.reader.utils.ColorMapperKt;
import se.synenia.prenly.domain.model.startpage.TextStartPageComponentParams;

import se.synenia.media.reader.utils.ColorParser;

public class TextStartPageComponent extends StartPageProgressComponent  {


	/**
	 * A single LinkMovementMethod is shared by both text views so that links in the HTML respond
	 * to taps.
	 */
	@Nullable private final MovementMethod movementMethod;
	private final TextStartPageComponentParams params;

	/**
	 * Set by create; setupContent returns early while it is null, so content appears only after
	 * create.
	 */
	@Nullable private Context context = null;
	@Nullable private StartPageComponentPlaceholderViewBinding viewBinding = null;

	public TextStartPageComponent(TextStartPageComponentParams params) {
		this.movementMethod = LinkMovementMethod.getInstance();
		this.params = params;
	}

    private Drawable getPlaceholder() {

		// Needs the context from create. The isTablet resource picks tablet or phone, and
		// landscape orientation picks the landscape drawable, with anything else counted as
		// portrait; a phone in landscape gets text_component_phone_landscape.
		Resources res = context.getResources();
		int placeholder;
		if (res.getBoolean(R.bool.isTablet)) {
			int orientation = res.getConfiguration().orientation;

			placeholder = orientation == Configuration.ORIENTATION_LANDSCAPE ?
					R.drawable.text_component_tablet_landscape : R.drawable.text_component_tablet_portrait;
		} else {
			int orientation = res.getConfiguration().orientation;
			placeholder = orientation == Configuration.ORIENTATION_LANDSCAPE ?
					R.drawable.text_component_phone_landscape : R.drawable.text_component_phone_portrait;
		}

		return context.getDrawable(placeholder);
    }

	@Override
	public boolean shouldAddToScrollView() {
		return true;
	}

    @NonNull
	@Override
	public View create(@NonNull Context context, @NonNull ViewGroup container,
                       @NonNull StartPageView parent, @Nullable Bundle savedState,
                       @NonNull String prefix) {

		this.context = context;
		viewBinding = StartPageComponentPlaceholderViewBinding.inflate(
				LayoutInflater.from(context), container, false);
		// The placeholder is shown until setupContent hides it, which happens within this same
		// call.
		viewBinding.placeholderImageview.setImageDrawable(getPlaceholder());
		setupContent();
		return viewBinding.getRoot();
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState, @NonNull String prefix) {
		// Nothing to save...
	}

	@Override
	public void onDestroyView() {
	}

	@Override
	public void onDestroyEntry() {
	}

	@Override
	public void hidePlaceholder() {
		if (viewBinding != null) {
			ImageView placeholderView =  viewBinding.placeholderImageview;
			// Only the first call clears and hides the placeholder; later calls find it GONE and
			// do nothing.
			if (placeholderView.getVisibility() != View.GONE) {
				placeholderView.setImageDrawable(null);
				placeholderView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void invalidate(){
	}

	public void onEventMainThread(OrientationChangedEvent event) {
		// Requires create to have run; the drawable is replaced even after hiding, but the view
		// stays GONE.
		viewBinding.placeholderImageview.setImageDrawable(getPlaceholder());
	}

	@Override
	public void setupContent() {

		if (context == null) {
			return;
		}

		// The placeholder root supplies layout params but the text view is not attached until the
		// end of this method.
		StartPageComponentTextBinding componentBinding = StartPageComponentTextBinding.inflate(
				LayoutInflater.from(context), viewBinding.getRoot(), false);
		View componentRoot = componentBinding.getRoot();
		componentRoot.setBackgroundColor(ColorMapperKt.getParsedBackgroundColor(params, context));
		Integer linkColor = ColorParser.parseColor(params.getLinkTextColor());
		// A null parse result passes null as the link color state.
		ColorStateList linkColorFinal = linkColor != null ? ColorStateList.valueOf(linkColor) : null;

		// LEFT, like any other value not handled below, keeps Gravity.START; CENTER maps to
		// CENTER_HORIZONTAL and RIGHT to END.
		int finalAlignment = Gravity.START;
		switch (params.getAlignment()) {
			case CENTER:
				finalAlignment = Gravity.CENTER_HORIZONTAL;
				break;
			case RIGHT:
				finalAlignment = Gravity.END;
				break;
		}
		setContentTextView(componentBinding.headerTextView,
				params.header, ColorMapperKt.getParsedTextColorHeader(params, context),
				linkColorFinal, finalAlignment);

		setContentTextView(componentBinding.bodyTextView,
				params.body, ColorMapperKt.getParsedTextColorBody(params, context),
				linkColorFinal, finalAlignment);
		// The component is marked finished and the placeholder hidden before the text view is
		// inserted first among the root's children.
		setFinished(true);
		hidePlaceholder();
		viewBinding.getRoot().addView(componentRoot, 0);
	}

	/*
	 * Set the text as HTML, make links clickable and set text and link colors.
	 */
	private void setContentTextView(TextView textView, @Nullable String content, @ColorInt int textColor,
									@Nullable ColorStateList linkColorState, int gravity) {
		// Null content clears any earlier text instead of leaving it in place.
		if (content != null) {
			textView.setText(HtmlKt.fromHtml(content));
		} else {
			textView.setText(null);
		}
		textView.setGravity(gravity);
		textView.setMovementMethod(movementMethod);
		textView.setTextColor(textColor);
		textView.setLinkTextColor(linkColorState);
	}
}
