/*
 * Lets the user pick one or more files from a system chooser and uploads each one through
 * UploadFileUtils, showing progress in a text label. A tap on file_cut opens the picker with
 * request code 1. onActivityResult then resolves the returned URIs to paths and hands each one to
 * cutfileupload. The presenter adds no logic.
 */
package net.dalmefen.activity.upload

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import kotlinx.android.synthetic.main.activity_upload.*
import net.dalmefen.R
import net.dalmefen.base.BaseActivity
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.filecut.UploadFileUtils
import net.dalmefen.utils.getFileName
import net.dalmefen.utils.getRealPathFromURI
import net.dalmefen.utils.onClick

class UploadActivity : BaseActivity<UploadContract.UploadView, UploadContract.UploadPresenter>() ,UploadContract.UploadView{


    override var presenter: UploadContract.UploadPresenter = UploadPresenterImpl()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upload)
        // Opens a picker for any file type with multiple selection allowed. Request code 1 is the
        // value onActivityResult checks for.
        file_cut.onClick {
            val ACTION_GET_CONTENT = "android.intent.action.GET_CONTENT"
            val intent = Intent(ACTION_GET_CONTENT)
            intent.type = "*/*"
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)

            val Rintent = Intent.createChooser(intent, "title")
            startActivityForResult(Rintent, 1)
        }

    }

    /**
     * Builds an upload for one file and starts it with launch only after the listener is attached.
     * The listener rewrites file_upload at each stage.
     */
    private fun cutfileupload(filepath: String, filename: String) {
        UploadFileUtils.with(this).loadFile(filepath, filename).setBustype("mbustype")
                .setUpLoadListener(object : UploadFileUtils.OnUpLoadListener{
                    override fun start() {
                        file_upload.text = "上传中"
                    }

                    override fun onUpload(currentnum: Int, allnum: Int) {
                        // Integer percentage of parts done: for example, currentnum 3 of allnum 12
                        // gives 300/12 = 25, shown as 上传25%.
                        file_upload.text = String.format("%s%d%s", "上传", currentnum*100/allnum, "%")
                    }

                    // filesourceId is not used here; completion simply shows 上传100%.
                    override fun onComplete(filesourceId: Int) {
                        file_upload.text ="上传100%"
                    }

                    override fun onUploadFailed(errormessage: String) {
                        file_upload.text ="上传失败"

                    }

                })
                .launch()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, resultData: Intent?) {
        super.onActivityResult(requestCode, resultCode, resultData)
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // Files picked together arrive in clipData and are each uploaded; otherwise the upload
            // below uses the single data URI.
            val mutiFile = resultData?.clipData
            if (null != mutiFile) {
                for (i in 0 until mutiFile.itemCount) {
                    val uri = mutiFile.getItemAt(i).uri
                    LogUtil.d("upload","path:"+getRealPathFromURI(uri))
                    val path = getRealPathFromURI(uri)
                    // A URI that resolves to no path still starts an upload, with an empty path
                    // and name.
                    cutfileupload(path?:"", path?.getFileName()?:"")
                }
                // Returning here keeps the single data URI from also being uploaded.
                return
            }
            val filepath=resultData?.data?.let { getRealPathFromURI(it) }
            val fielName =filepath?.getFileName()
            cutfileupload(filepath?:"",fielName?:"")
        }
    }
}
