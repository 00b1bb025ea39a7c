package net.dalmefen.activity.gamedetail

import net.dalmefen.base.BasePresenterImpl

/**
 * @Description: 使用MVP开发
 */
class LoginAccountPresenterImpl : BasePresenterImpl<LoginAccountView>(),
    LoginAccountPresenter {

}
