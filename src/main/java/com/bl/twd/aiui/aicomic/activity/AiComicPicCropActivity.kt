/*
 * Lets the user scale and rotate an image in a uCrop view, crop it to an aspect ratio, and return
 * the saved file's URI to the caller. Callers launch it with createIntent, whose extras initView
 * reads. setImageData loads the image first. Then either one fixed ratio is applied and the ratio
 * list is hidden, or a five-column grid of configured ratios sets the crop window. The confirm
 * button saves a JPEG and finishes with RESULT_OK.
 */
package com.bl.twd.aiui.aicomic.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bl.twd.R
import com.bl.twd.aiui.activity.BaseActivity
import com.bl.twd.config.AppConfigManager
import com.bl.twd.utils.CommonConfig
import com.hjq.toast.u3007o08u30078888
import com.yalantis.ucrop.callback.BitmapCropCallback
import com.yalantis.ucrop.view.GestureCropImageView
import com.yalantis.ucrop.view.UCropView
import java.io.File

class AiComicPicCropActivity : BaseActivity() {
    private lateinit var rvRatio: RecyclerView
    private lateinit var cropImageView: GestureCropImageView
    /**
     * Lazy, so the config is first read in initView. The adapter and the default selection share
     * this list, so click positions index it directly.
     */
    private val cropRatioItems by lazy { AppConfigManager.getInstance().getCropRatioItems() }


    override fun initView() {
        initTitleBar(findViewById(R.id.rl_title))
        findViewById<View>(R.id.iv_back).setOnClickListener {
            finish()
        }
        rvRatio = findViewById(R.id.rv_ratio)
        val cropView = findViewById<UCropView>(R.id.ucrop)
        cropImageView = cropView.cropImageView
        cropImageView.setMaxScaleMultiplier(5f)
        cropImageView.isScaleEnabled = true
        cropImageView.isRotateEnabled = true
        // The image must be attached before any ratio is set. If either URI extra is missing or
        // setImageUri throws, the screen closes before the ratio controls or the confirm button
        // are set up.
        if (!setImageData(intent)) {
            u3007o08u30078888.O8("读取图片失败")
            finish()
            return
        }
        if (intent.getBooleanExtra(EXTRA_IS_SINGLE, false)) {
            rvRatio.visibility = View.GONE
            // Falls back to 1f, a square crop, when the caller passed no ratio.
            val ratio = intent.getFloatExtra(EXTRA_RATIO, 1f)
            cropImageView.targetAspectRatio = ratio
            cropImageView.setImageToWrapCropBounds()
        } else {
            rvRatio.layoutManager = GridLayoutManager(this, 5)
            // The callback gets the clicked position and applies that item's ratio the same way
            // the single-ratio path does.
            rvRatio.adapter = CropRatioAdapter(cropRatioItems) {
                val ratio = cropRatioItems[it].ratio
                cropImageView.targetAspectRatio = ratio
                cropImageView.setImageToWrapCropBounds()
            }
            // 默认按照第一个
            if (cropRatioItems.isNotEmpty()) {
                cropImageView.targetAspectRatio = cropRatioItems[0].ratio
                cropImageView.setImageToWrapCropBounds()
            }

        }

        findViewById<View>(R.id.btn_sure).setOnClickListener {
            showLoading("裁剪中...")
            // Writes at quality 90 to the output URI from the intent. Both callbacks hide the
            // loading dialog.
            cropImageView.cropAndSaveImage(Bitmap.CompressFormat.JPEG, 90,
                object : BitmapCropCallback {
                    override fun onBitmapCropped(
                        resultUri: Uri,
                        imageWidth: Int,
                        imageHeight: Int
                    ) {

                        hideLoading()
                        val retIntent = Intent().apply {
                            // Only the output URI is returned; the crop size is not passed back.
                            putExtra(EXTRA_RESULT_URI, resultUri)

                        }
                        setResult(RESULT_OK, retIntent)
                        finish()
                    }

                    // The screen stays open on failure, so the user can adjust the image and
                    // confirm again.
                    override fun onCropFailure(t: Throwable) {
                        hideLoading()
                        u3007o08u30078888.O8("裁剪失败")
                    }


                })
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops any running zoom or wrap animations once the screen is no longer visible.
        cropImageView.cancelAllAnimations()
    }

    private fun setImageData(intent: Intent): Boolean {
        val inputUri = intent.getParcelableExtra<Uri>(EXTRA_INPUT_URI)
        val outputUri = intent.getParcelableExtra<Uri>(EXTRA_OUTPUT_URI)
        // Returns true only when both URIs are present and setImageUri returns without throwing.
        return if (inputUri != null && outputUri != null) {
            try {
                cropImageView.setImageUri(inputUri, outputUri)
                return true
            } catch (e: Exception) {
                return false
            }
        } else {
            false
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ai_comic_pic_crop
    }

    companion object {
        const val EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri"
        const val EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri"
        const val EXTRA_IS_SINGLE = "extra_is_single"
        const val  EXTRA_RATIO = "extra_ratio"
        const val EXTRA_RESULT_URI = "extra_result_uri"

        fun createIntent(
            context: Context,
            source: Uri,
            destination: Uri = Uri.fromFile(File(CommonConfig.getCropPath())),
            isSingle: Boolean = false,
            ratio: Float = 1.0f,
        ): Intent {
            val intent = Intent(context, AiComicPicCropActivity::class.java).apply {
                putExtra(EXTRA_INPUT_URI, source)
                putExtra(EXTRA_OUTPUT_URI, destination)
                putExtra(EXTRA_IS_SINGLE, isSingle)
                // The ratio extra is written only in single mode, and list mode ignores it. For
                // example, isSingle = true with ratio = 0.75f gives a fixed 3:4 crop with the grid
                // hidden.
                if (isSingle) {
                    putExtra(EXTRA_RATIO, ratio)
                }
            }
            return intent


        }
    }
}
