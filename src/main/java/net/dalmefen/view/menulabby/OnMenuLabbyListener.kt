/*
 * Defines the callbacks a menu panel uses to tell its host about user actions such as creating or
 * showing keyboards, screen and mouse settings, help and feedback. Members with empty bodies do
 * nothing by default, so an implementer overrides only those it handles, while every member
 * without a body must be implemented.
 */
package net.dalmefen.view.menulabby

import net.dalmefen.activity.webrtcconnect.KeyboardShowType
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.entity.MouseOption

interface OnMenuLabbyListener {
  fun onCreateNewKeyboard()
  fun onShowCommentView(id: Int)
  fun onShowHelperCenter()
  fun onKeyAlphaChange(alpha: Int)
  fun onDefaultVMouseChanged()
  fun onFindNewDevices()
  fun onChangeDefaultControllerType()
  fun onChangeDefaultMouseMode()
  fun onMouseSizeChanged()
  fun showKeyboard(keyboardEntity: ComKeyboardEntity)
  fun screenChanged(isAdaptScreen: Boolean, notchScreen: Boolean)
  fun showMoonLight()
  fun openQuestionFeedBack()
  fun newSpeedfChanged()
  fun harfScreenRockerChange()
  fun checkMenuSetVController()

  // The newer menu set sends these as well; they do nothing unless the listener handles them.
  fun onMicrophoneOpen(wantOpen: Boolean) {}
  fun onAssistKeyClick(keycode: Int) {}
  fun openAudio(wantOpen: Boolean) {}
  fun onkeyhideshow(ishide: Boolean) {}
  fun onMoreCusorOptionChanged(mouseOption: MouseOption) {}
  fun onMenuCusorOptionChanged(mouseOption: MouseOption) {}
  fun onSelectSkinChanged() {}
  fun showConnectInfoChange() {}
  fun comConfigChange() {}
  fun mouseWheelSpeedChanged() {}
  fun scaleEnableChanged() {}
  /**
   * This overload adds a show type, and the single-argument showKeyboard above is still required.
   */
  fun showKeyboard(keyboardEntity: ComKeyboardEntity, showType: KeyboardShowType) {}
  fun showPreviewKeyboard(keyboardEntity: ComKeyboardEntity, showType: KeyboardShowType) {}
}
