/*
 * Pairs the upload screen's view and presenter types; neither adds members.
 */
package net.dalmefen.activity.upload

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface UploadContract{
  interface UploadView: BaseView {

  }
  interface UploadPresenter: BasePresenter<UploadView>{

  }

  }
