/*
 * Three data objects without arguments, so a processor can match them exhaustively with when.
 */
package se.synenia.media.reader.widget.startpage.banner.state

/**
 * What the banner component asks its processor to do.
 */
sealed interface BannerComponentAction {
    data object OnBannerClicked : BannerComponentAction
    data object RenderBanner : BannerComponentAction
    data object UserTokenChanged : BannerComponentAction
}
