/*
 * Scans one-dimensional barcodes, either live from the camera or from a gallery image, and returns
 * the decoded text to the caller as the "scan_code" extra of an OK activity result. The
 * companion's startScanCode registers a result launcher on the caller and shows this fragment
 * inside BaseReplaceFragmentActivity. The fragment finishes that host activity once a code is
 * found. initView builds the scanner before it asks for camera permission, so the permission
 * callback and onResume both have a scanner to start. The gallery path turns camera analysis back
 * on for every outcome it reaches.
 */
package com.gallalor.additive.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.gallalor.additive.PermissionHelper
import com.gallalor.additive.databinding.FragmentAdditiveScanBinding
import com.gallalor.additive.utils.DefaultOnceFileChooser
import com.gallalor.additive.utils.startContractForResultOnce
import com.google.zxing.Result
import com.garrilix.ad.ExbAdControl
import com.garrilix.ad.msdk.presenter.IBestAdCallback
import com.garrilix.common.utils.BitmapUtils
import com.garrilix.common.utils.ClickUtil
import com.garrilix.mvvm.base.BaseDbFragment
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.garrilix.mvvm.utils.qmui.QMUIStatusBarHelper
import com.king.zxing.CameraScan
import com.king.zxing.DecodeConfig
import com.king.zxing.DecodeFormatManager
import com.king.zxing.DefaultCameraScan
import com.king.zxing.analyze.MultiFormatAnalyzer
import com.king.zxing.util.CodeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.hgj.jetpackmvvm.base.Ktx
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

/**
 * Uses the base ViewModel only; all of the state it keeps is the scanner and the view binding.
 */
class ScanAdditiveFragment : BaseDbFragment<BaseViewModel, FragmentAdditiveScanBinding>() {

    private val TAG = this::class.java.simpleName
    /**
     * Stays null until initCameraScan runs, which is why every use goes through a safe call.
     */
    var cameraScan: CameraScan? = null

    override fun initView(savedInstanceState: Bundle?) {
        // A saved state means the screen is being recreated, so the app relaunches its launch
        // intent and closes instead of rebuilding the scan screen. runCatching keeps a failed
        // relaunch from skipping finish().
        if (savedInstanceState != null) {
            kotlin.runCatching {
                startActivity(mActivity.packageManager.getLaunchIntentForPackage(mActivity.packageName))
            }
            mActivity.finish()
            return
        }
        QMUIStatusBarHelper.translucent(mActivity)
        QMUIStatusBarHelper.setStatusBarDarkMode(mActivity)
        // The status bar was just made translucent, so this spacer is sized to the status bar
        // height to keep the content below it.
        val flTranslucent = mDatabind.flTranslucent
        val layoutParams = flTranslucent.layoutParams
        layoutParams.height = QMUIStatusBarHelper.getStatusbarHeight(mActivity)
        flTranslucent.layoutParams = layoutParams

        // This has to run before the permission request, because the grant callback starts
        // cameraScan and would find it null otherwise.
        initCameraScan()
        mDatabind.selectImage.setOnClickListener {
            selectImage()
        }
        mDatabind.ivBack.setOnClickListener {
            mActivity.finish()
        }
        PermissionHelper.requestPermissions(
            mActivity,
            arrayOf(Manifest.permission.CAMERA),
            "相机权限",
            "获取您的相机权限用于扫描条形码识别食品添加剂，请授权允许。"
        ) { success ->
            if (success) {
                cameraScan?.startCamera()
            } else {
                // No result is set before finishing here, so the host ends with the default
                // canceled code and the caller's callback in startScanCode is not invoked.
                mActivity.finish()
            }
        }
        ExbAdControl.showAd("home_page_click_code_cqp_ad", mActivity, object : IBestAdCallback {})
    }

    /**
     * This restarts the camera whenever the screen resumes with camera permission already held,
     * for example after the gallery chooser closes.
     */
    override fun onResume() {
        super.onResume()
        if (PermissionHelper.checkPermissions(
                mActivity,
                arrayOf(Manifest.permission.CAMERA)
            )
        ) {
            cameraScan?.startCamera()
        }
    }

    override fun onDestroy() {
        // Stops the camera and frees the beep player and the light sensor listener.
        cameraScan?.release()
        super.onDestroy()
    }

    private fun initCameraScan() {
        cameraScan = DefaultCameraScan(mActivity, mDatabind.preview)
        val config = DecodeConfig()
        // The one-dimensional hints limit decoding to linear barcodes, and full-area scanning with
        // zero offsets reads the whole preview rather than a framed region.
        config.setHints(DecodeFormatManager.ONE_DIMENSIONAL_HINTS)  //设置只扫描一维条码
            .setFullAreaScan(true)  //设置全区域识别
            .setAreaRectVerticalOffset(0) //设置识别区域竖直方向偏移量
            .setAreaRectHorizontalOffset(0) //设置识别区域水平方向偏移量
        cameraScan?.setVibrate(true) //设置识别成功震动
            ?.setNeedAutoZoom(true)  //设置自动缩放
            ?.setAnalyzer(MultiFormatAnalyzer(config))
        cameraScan?.setOnScanResultCallback(object : CameraScan.OnScanResultCallback {
            override fun onScanResultCallback(result: Result?): Boolean {
                Log.d(TAG, "onScanResultCallback: ${result?.text}")
                // When ClickUtil.enableClick rejects the "scan_request" key, the result is dropped
                // and still reported as handled.
                if (ClickUtil.enableClick("scan_request", 500)) {
                    // A result with no text returns true without pausing analysis or closing the
                    // screen.
                    val text = result?.text ?: return true

                    // 停止分析
                    cameraScan?.setAnalyzeImage(false)

                    // 设置返回数据
                    val intent = Intent()
                    // This key must match the one read in startScanCode.
                    intent.putExtra("scan_code", text)
                    mActivity.setResult(Activity.RESULT_OK, intent)

                    mActivity.finish()
                    return true
                } else {
                    return true
                }
            }

            override fun onScanResultFailure() {
                super.onScanResultFailure()
                Log.d(TAG, "onScanResultFailure: scan failed")
            }

        })
    }

    /**
     * 选择图片
     */
    private fun selectImage() {
        // Android 13 (TIRAMISU) and later use READ_MEDIA_IMAGES for gallery access, while older
        // versions need READ_EXTERNAL_STORAGE.
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }
        val permissions = arrayOf(permission)
        if (!PermissionHelper.checkPermissions(mActivity, permissions)) {
            PermissionHelper.requestPermissions(
                mActivity,
                permissions,
                "相册权限",
                "获取您的相册权限用于扫描条形码识别食品添加剂，请授权允许。"
            ) { success ->
                if (success) {
                    // After a grant, the method calls itself so the permission check passes and
                    // the chooser opens. A denial does nothing.
                    selectImage()
                }
            }
            return
        }

        DefaultOnceFileChooser(mActivity).chooseFile { fileList ->
            val uri: Uri = fileList.getOrNull(0) ?: kotlin.run {
                runCatching { cameraScan?.setAnalyzeImage(true) }
                return@chooseFile
            }
            lifecycleScope.launch {
                withContext(Dispatchers.IO) {
                    kotlin.runCatching {
                        // 解析条码
                        val bitmap = BitmapUtils.compressBitmap(Ktx.app, uri, 480, 640)
                            ?: kotlin.run {
                                runCatching { cameraScan?.setAnalyzeImage(true) }
                                return@withContext
                            }
                        var result =
                            CodeUtils.parseCode(bitmap, DecodeFormatManager.ONE_DIMENSIONAL_HINTS)
                        // A linear barcode photographed sideways does not decode, so the image
                        // gets one retry rotated by 90 degrees. For example, a 480-wide, 640-tall
                        // bitmap becomes 640 wide and 480 tall.
                        if (TextUtils.isEmpty(result)) {
                            val rotate = Matrix()
                            rotate.postRotate(90.0f)
                            val rotateBitmap = Bitmap.createBitmap(
                                bitmap,
                                0,
                                0,
                                bitmap.width,
                                bitmap.height,
                                rotate,
                                true
                            )
                            result = CodeUtils.parseCode(
                                rotateBitmap,
                                DecodeFormatManager.ONE_DIMENSIONAL_HINTS
                            )
                        }

                        // The toast, setResult and finish are UI calls, so they switch back to the
                        // main thread.
                        withContext(Dispatchers.Main) {
                            runCatching { cameraScan?.setAnalyzeImage(true) }
                            if (TextUtils.isEmpty(result)) {
                                Toast.makeText(
                                    Ktx.app,
                                    "条形码解析失败",
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                // 设置返回数据
                                val intent = Intent()
                                intent.putExtra("scan_code", result)
                                mActivity.setResult(Activity.RESULT_OK, intent)

                                mActivity.finish()
                            }
                        }
                    }.onFailure {
                        runCatching { cameraScan?.setAnalyzeImage(true) }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Opens the scanner from any AppCompatActivity. The callback fires only on RESULT_OK, and
         * a missing extra reaches it as an empty string.
         */
        fun startScanCode(
            activity: AppCompatActivity,
            callback: (String) -> Unit
        ) {
            val launcher =
                activity.startContractForResultOnce(ActivityResultContracts.StartActivityForResult()) { result ->
                    if (result.resultCode == Activity.RESULT_OK) {
                        val scanCode = result.data?.getStringExtra("scan_code")
                        callback(scanCode.orEmpty())
                    }
                }
            // The launcher is handed to the host activity helper so that the host's result comes
            // back through the contract above.
            BaseReplaceFragmentActivity.replaceFragment(
                ScanAdditiveFragment(),
                activity,
                null,
                launcher
            )
        }
    }

}
