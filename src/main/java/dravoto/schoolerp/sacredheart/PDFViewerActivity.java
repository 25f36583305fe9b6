/*
 * Opens the file path from the "filename" extra with PdfRenderer, renders each page to a bitmap at
 * screen width, and stacks the pages as ImageViews in ll_pages, all inside onCreate. Back starts
 * the screen named by the "activity" extra, falling back to CircularMessageActivity, and finishes
 * this one.
 */
package dravoto.schoolerp.sacredheart;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v7.widget.Toolbar;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

/**
 * Shows a downloaded PDF, named by the "filename" extra, one page under the other; the "activity"
 * extra names the screen Back returns to, as in CircularImageViewActivity.
 */
public class PDFViewerActivity extends ABaseActivity {

	LinearLayout ll_pages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps the window's content out of screenshots and non-secure displays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_pdfviewer);
		setupStausBarAndTItle();
		final Toolbar toolbar = findViewById(R.id.toolbar);
		final TextView toolbar_title = findViewById(R.id.toolbar_title);
		setupToolBar(toolbar, true, "Document", toolbar_title);
		ll_pages = findViewById(R.id.ll_pages);

		File file = new File(getIntent().getStringExtra("filename"));
		int width = getResources().getDisplayMetrics().widthPixels;
		try {
			ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
			PdfRenderer renderer = new PdfRenderer(descriptor);
			// Each page is drawn to the screen's width, keeping its proportions.
			for (int i = 0; i < renderer.getPageCount(); i++) {
				PdfRenderer.Page page = renderer.openPage(i);
				// Height keeps the page's aspect ratio with integer division: width 1080 and a
				// 612×792 page give 1080*792/612 = 1397 pixels.
				Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(),
						Bitmap.Config.ARGB_8888);
				// Rendering draws onto the bitmap without a background, so the bitmap is filled
				// white first.
				bitmap.eraseColor(Color.WHITE);
				page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
				// PdfRenderer allows only one open page at a time, so each page is closed before
				// the next is opened.
				page.close();
				ImageView imageView = new ImageView(this);
				imageView.setAdjustViewBounds(true);
				imageView.setImageBitmap(bitmap);
				ll_pages.addView(imageView);
			}
			// The renderer is closed before the descriptor it reads from.
			renderer.close();
			descriptor.close();
		} catch (IOException | SecurityException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Can not open " + file.getName(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBackPressed() {
		if (getIntent().getStringExtra("activity").equals("Study_material")) {
			Intent i = new Intent(PDFViewerActivity.this, Study_material.class);
			startActivity(i);
			finish();
		} else if (getIntent().getStringExtra("activity").equals("SyllabusActivity2")) {
			Intent i = new Intent(PDFViewerActivity.this, SyllabusActivity2.class);
			startActivity(i);
			finish();
		} else {
			Intent i = new Intent(PDFViewerActivity.this, CircularMessageActivity.class);
			startActivity(i);
			finish();
		}
	}
}
