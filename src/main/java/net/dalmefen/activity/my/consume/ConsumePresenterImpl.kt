/*
 * Fetches and clears the user's consumption records through two signed requests and pushes the
 * results to the attached view. Each call builds parameters with addMac, sends them via
 * startRequest, and handles the reply in an anonymous JsonCallback. onSuccess updates the view,
 * and onError shows a toast only for MyException. mView is read with safe calls, so nothing
 * reaches the view while it is null.
 */
package net.dalmefen.activity.my.consume

import com.lzy.okgo.model.Response
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.addMac

/**
　* 消费记录
　*/
class ConsumePresenterImpl : BasePresenterImpl<ConsumeContrect.ConsumeView>(), ConsumeContrect.ConsumePresenter {
    val CACHEKEY = "getUserAccount"
    override fun getUserAccount(page: String, pageSize: String, token: String, refreshstate: Int) {
        startRequest("getUserAccount", addMac("token" to token, "page" to page, "pageSize" to pageSize), callback = object : JsonCallback<ComResult<ConsumeEntity>>() {
            override fun onSuccess(response: Response<ComResult<ConsumeEntity>>?) {
                super.onSuccess(response)
                val body = response?.body()
                // The page count reaches the view before the list; a null body or pages skips it.
                body?.result?.pages?.let { mView?.setTotalPage(it) }
                body?.result?.data?.let {
                    // Example: refreshstate 1 appends the page, while 0 or any other value, such
                    // as 2, replaces the list.
                    when (refreshstate) {
                        1 -> mView?.addConsume(it)//获取更多
                        0 -> mView?.refreshConsume(it)//下拉刷新
                        else -> mView?.refreshConsume(it)//正常进入
                    }

                }
            }

            override fun onError(response: Response<ComResult<ConsumeEntity>>) {
                super.onError(response)
                val exception = response.exception
                // Other exception types get only the superclass handling, with no toast.
                when (exception) {
                    is MyException -> mView?.showToast(exception.errorBean.message)
                }

            }
        })

    }

    override fun deleteUserAccount(token: String) {
        startRequest("deleteUserAccount", addMac("token" to token), callback = object : JsonCallback<ComResult<String>>() {
            override fun onSuccess(response: Response<ComResult<String>>?) {
                super.onSuccess(response)
                // The reply's content is ignored; any success clears the view's list.
                mView?.clearConsume()
            }

            override fun onError(response: Response<ComResult<String>>) {
                super.onError(response)
                val exception = response.exception
                when (exception) {
                    is MyException -> mView?.showToast(exception.errorBean.message)
                }

            }
        })
    }


}
