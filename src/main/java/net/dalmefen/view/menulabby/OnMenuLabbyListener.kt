package net.dalmefen.view.menulabby

import net.dalmefen.entity.ComKeyboardEntity

/**
 * Implementers override these names exactly as spelled, including harfScreenRockerChange and
 * newSpeedfChanged, so renaming one breaks every implementation.
 */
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
}
