/*
 * Shows the user's titles in a RecyclerView, either as checkable list rows or as grid tiles with a
 * logo loaded through Glide, and diffs items by id. The mode property decides both the reported
 * view type and which holder is built, and changing it re-renders every row. Clicks report the
 * adapter position to a TitleClickListener. A grid tile first shows the name alone and waits until
 * the logo view has a width. It then requests a thumbnail for that width, and once the thumbnail
 * loads it shows the logo and restyles or hides the name.
 */
package se.synenia.media.reader.screens.usertitlepicker.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import se.synenia.media.reader.databinding.ListitemTitlePickerGridBinding
import se.synenia.media.reader.databinding.ListitemTitlePickerListBinding
import se.synenia.media.reader.net.GlideUtils
import se.synenia.media.reader.screens.usertitlepicker.state.entity.DisplayTitle
import se.synenia.prenly.domain.model.Media
import se.synenia.prenly.domain.model.UserPreferredTitle
import se.synenia.media.reader.ui.theme.PrenlyFontWeight
import timber.log.Timber
import se.synenia.media.reader.ui.theme.getPrenlyTypeface
import kotlin.properties.Delegates

/**
 * The RequestManager is held as a Lazy and read only when a grid holder is created, so list mode
 * never obtains it.
 */
class TitleAdapter(
    context: Context,
    private val glideRequestManager: Lazy<RequestManager>,
    private val listener: TitleClickListener,
) : ListAdapter<DisplayTitle, TitleAdapter.TitleViewHolder>(TitleAdapter.DiffCallback) {

    private companion object {
        /**
         * Separate view types keep list and grid holders in separate recycling pools, so a holder
         * of one kind is never rebound into the other layout after a mode switch.
         */
        private const val VIEW_TYPE_LIST = 0
        private const val VIEW_TYPE_GRID = 1
    }

    // Switch presentation mode on fly. Setting mode triggers full data rendering
    var mode: UserPreferredTitle by Delegates.observable(UserPreferredTitle.List) { _, oldMode, newMode ->
        if (oldMode != newMode) {
            // Every row is marked changed, so each one is rebound and, where its view type now
            // differs, gets a holder of the new kind; with an empty list the range is zero and
            // nothing happens.
            notifyItemRangeChanged(0, itemCount)
        }
    }

    private val layoutInflater = LayoutInflater.from(context)

    override fun getItemViewType(position: Int): Int =
        // Type is based on set mode
        when (mode) {
            UserPreferredTitle.List -> VIEW_TYPE_LIST
            is UserPreferredTitle.Grid -> VIEW_TYPE_GRID
        }

    /**
     * viewType is not consulted; the holder kind follows mode, which matches the type
     * getItemViewType just returned. currentMode is captured so the Grid branch can read
     * showTitleName through a smart cast.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): TitleViewHolder = when (val currentMode = mode) {
        UserPreferredTitle.List -> ListTitleViewHolder(
            itemBinding = ListitemTitlePickerListBinding.inflate(
                layoutInflater,
                parent,
                false,
            ),
            listener = listener,
        )

        is UserPreferredTitle.Grid -> GridTitleViewHolder(
            itemBinding = ListitemTitlePickerGridBinding.inflate(
                layoutInflater,
                parent,
                false,
            ),
            glideRequestManager = glideRequestManager.value,
            showTitleName = currentMode.showTitleName,
            listener = listener,
        )
    }

    override fun onBindViewHolder(holder: TitleViewHolder, position: Int) =
        holder.bind(getItem(position))

    /**
     * Rows are matched by id, and a row is rebound only when equals reports a difference, for
     * example when isSelected flips.
     */
    object DiffCallback : DiffUtil.ItemCallback<DisplayTitle>() {
        override fun areItemsTheSame(oldItem: DisplayTitle, newItem: DisplayTitle) =
            oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: DisplayTitle, newItem: DisplayTitle) =
            oldItem == newItem
    }

    abstract class TitleViewHolder(
        view: View,
        listener: TitleClickListener,
    ) : RecyclerView.ViewHolder(view) {

        init {
            // The position is read at click time, so it reflects moves since binding; clicks
            // during a pending removal or update give NO_POSITION and are dropped.
            itemView.setOnClickListener {
                bindingAdapterPosition
                    .takeIf { it != RecyclerView.NO_POSITION }
                    ?.let { listener.onTitleClick(it) }
            }
        }

        /**
         * Subclasses must call this so the content description is always set to the title name.
         */
        @CallSuper
        open fun bind(title: DisplayTitle) {
            itemView.contentDescription = title.name
        }
    }

    class ListTitleViewHolder(
        private val itemBinding: ListitemTitlePickerListBinding,
        listener: TitleClickListener,
    ) : TitleViewHolder(itemBinding.root, listener) {

        override fun bind(title: DisplayTitle) {
            super.bind(title)
            itemBinding.item.text = title.name
            itemBinding.item.isChecked = title.isSelected
        }
    }

    class GridTitleViewHolder(
        private val itemBinding: ListitemTitlePickerGridBinding,
        private val glideRequestManager: RequestManager,
        private val showTitleName: Boolean,
        listener: TitleClickListener,
    ) : TitleViewHolder(itemBinding.root, listener) {

        /**
         * Set in bind before any logo work starts; bindLogo and the Glide listener read it, so
         * they always see the title most recently bound to this holder.
         */
        private lateinit var title: DisplayTitle

        /**
         * Captured from the inflated layout before bindName changes it, so the original style can
         * be restored once a logo is visible.
         */
        private val defaultTypeface = itemBinding.titleText.typeface
        private val logolessTypeface = itemView.context.getPrenlyTypeface(PrenlyFontWeight.BOLD)

        /**
         * A single Runnable instance lets bind cancel a post still waiting from a previous bind
         * through removeCallbacks.
         */
        private val bindLogoAction = Runnable { bindLogo() }

        private val onLayoutChangeListener = object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // Removing itself means the logo is requested once per bind, not on every later
                // layout pass.
                v.removeOnLayoutChangeListener(this)

                // Defer binding the logo until after this layout pass
                v.post(bindLogoAction)
            }
        }

        private val requestListener = object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean,
            ): Boolean {
                // Report the failed logo load for the bound title
                title.id
                Timber.w(e, "Could not load the logo of title %d", title.id)
                // Returning true stops Glide from passing the failure to the target, so no error
                // drawable is set; the logo stays GONE and the name keeps its logo-less style.
                return true
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean,
            ): Boolean {
                itemBinding.titleLogo.visibility = View.VISIBLE
                bindName(isLogoVisible = true)
                // Returning false lets Glide set the drawable into titleLogo as usual.
                return false
            }
        }

        /**
         * The measured logo width goes into the thumbnail URL along with the title id and media; a
         * view 240 px wide asks for a 240 px thumbnail. A null logo gives a null URL, and the
         * image is cleared.
         */
        private fun bindLogo(logo: Media? = title.logo) {
            val glideUrl = logo?.let {
                GlideUtils.getMediaThumbnailGlideUrl(
                    title.id,
                    it,
                    itemBinding.titleLogo.width,
                )
            }

            // Hidden before every load so a stale or missing logo never shows; only
            // onResourceReady makes it visible again.
            itemBinding.titleLogo.visibility = View.GONE

            if (glideUrl == null) {
                itemBinding.titleLogo.setImageDrawable(null)
            } else {
                glideRequestManager
                    .load(glideUrl)
                    .centerInside()
                    .listener(requestListener)
                    .into(itemBinding.titleLogo)
            }
        }

        /**
         * With a logo visible and showTitleName false, text becomes null and the name view is
         * hidden. With no logo, the name shows centred in the bold typeface on up to two lines. A
         * blank name is hidden in either case.
         */
        private fun bindName(isLogoVisible: Boolean) {
            val text = title.name
                .takeIf { !isLogoVisible || showTitleName }

            itemBinding.titleText.apply {
                if (text.isNullOrBlank()) {
                    visibility = View.GONE
                } else {
                    visibility = View.VISIBLE
                    setText(text)

                    if (isLogoVisible) {
                        setTypeface(defaultTypeface)
                        gravity = Gravity.CENTER_VERTICAL
                        maxLines = 1
                    } else {
                        setTypeface(logolessTypeface)
                        gravity = Gravity.CENTER
                        maxLines = 2
                    }
                }
            }
        }

        override fun bind(title: DisplayTitle) {
            super.bind(title)

            itemBinding.titleLogo.apply {
                // Clearing the previous request, layout listener and posted action keeps at most
                // one logo load pending per holder when a recycled view is rebound.
                glideRequestManager.clear(this)
                removeOnLayoutChangeListener(onLayoutChangeListener)
                removeCallbacks(bindLogoAction)
            }

            this.title = title

            // Update immediately, no async loading to consider
            itemBinding.checkmark.visibility = if (title.isSelected) View.VISIBLE else View.GONE

            // Show the name without a logo until the logo has loaded
            bindName(isLogoVisible = false)

            // If the layout for the logo has not yet been measured, wait until we know its width before trying to load the logo
            // Otherwise, load immediately
            itemBinding.titleLogo.apply {
                // A width of 0 means the view has not been measured yet, for example a freshly
                // inflated tile; a URL built now would carry a width of 0.
                if (this.width == 0) {
                    addOnLayoutChangeListener(onLayoutChangeListener)
                } else {
                    bindLogo()
                }
            }
        }
    }

    /**
     * As a fun interface it can be given as a lambda; it receives the adapter position, not the
     * title, so the caller must look up the item.
     */
    fun interface TitleClickListener {
        fun onTitleClick(position: Int)
    }
}
