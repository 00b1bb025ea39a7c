/*
 * Carries out a reconnect choice as a no-argument function object. It logs an event and stores
 * publicJson in the shared runingpublicJson. It connects directly only when the body holds exactly
 * one computer with a non-null userCptId and the view exists. In every other case it opens
 * MyComputersActivity and calls onConnectErrored.
 */
package net.dalmefen.base

import android.content.Context
import android.content.Intent
import net.dalmefen.activity.mycomputers.MyComputersActivity
import net.dalmefen.activity.mycomputers.runingpublicJson
import net.dalmefen.fragment.using.CptResult
import net.dalmefen.fragment.using.CurrentcptBean
import net.dalmefen.utils.addEvent
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Implements () -> Unit so it can be handed over as a plain callback.
 */
internal class ConnectAgainAction(
    private val paramMap: Map<String, String>,
    private val body: CptResult<List<CurrentcptBean>>,
    private val ctx: Context,
    private val presenter: ComConnectPresenterImpl<*>
) : () -> Unit {
    override fun invoke() {
        addEvent("Connectpopup_havecomputer_connectagain")
        runingpublicJson = paramMap["publicJson"] ?: ""
        // A null result or a count of 0, 2 or more takes the else branch.
        if (body.result?.size == 1) {
            body.result?.get(0)?.userCptId?.let {
                val gameHwDetailId = paramMap["hwDetailGameId"] ?: ""
                val goodsCode = paramMap["goodsCode"] ?: ""
                val userName = paramMap["hwDetailUserName"] ?: ""
                val gameKeyId = paramMap["gameKeyId"] ?: ""
                val modId = paramMap["modId"] ?: ""
                val public_json = paramMap["publicJson"]
                val gameid = paramMap["hwDetailSteamGameld"] ?: ""
                // If mView is null this chain yields null, so the fallback below runs as well.
                presenter.mView?.connecting(
                    it, gameHwDetailId, goodsCode,
                    userName, gameKeyId, modId, gameid
                )
            } ?: run {
                // 没有可用的电脑ID或界面已不存在时，转到我的电脑页面
                ctx.startActivity(
                    AnkoInternals.createIntent(
                        ctx,
                        MyComputersActivity::class.java,
                        arrayOf()
                    ).apply {
                        // Reorders an existing MyComputersActivity to the front instead of
                        // stacking another.
                        flags =
                            Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    }
                )
                presenter.mView?.onConnectErrored()
            }
        } else {
            ctx.startActivity(
                AnkoInternals.createIntent(
                    ctx,
                    MyComputersActivity::class.java,
                    arrayOf()
                ).apply {
                    flags =
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                }
            )
            presenter.mView?.onConnectErrored()
        }
    }
}
