/*
 * Shorthand that sends ObserveTitles through any processor; JvmName fixes the Java facade class
 * that holds it.
 */
@file:JvmName("UserTitlePickerScreenActionProcessorKt")

package se.synenia.media.reader.screens.usertitlepicker.state

import org.orbitmvi.orbit.syntax.Syntax

suspend fun UserTitlePickerScreenActionProcessor.observeTitles(
    orbitSyntax: Syntax<UserTitlePickerScreenState, UserTitlePickerScreenSideEffect>,
) = invoke(orbitSyntax, UserTitlePickerScreenAction.ObserveTitles)
