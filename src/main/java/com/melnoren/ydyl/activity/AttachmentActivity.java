/*
 * Keeps a list of attachment URIs and shows each one by its decoded file name. The intent sets the
 * kind of file, whether adding is allowed, and the starting list. When adding is allowed, the
 * system chooser appends the picked URI and tapping a row removes it; when it is not, tapping a
 * row opens the file in another app. finish always returns the current list with RESULT_OK, so
 * leaving by back or by the home button keeps the edits.
 */
package com.melnoren.ydyl.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melnoren.ydyl.R;
import com.melnoren.ydyl.utils.CommonUtils;
import com.melnoren.ydyl.utils.FileUtils;

import java.util.ArrayList;

/**
 * 附件: the files or pictures of a consultation. While adding is allowed, the system picker adds
 * one and a tap removes one; otherwise a tap opens it. Leaving returns the whole list as
 * "attachments".
 */
@ContentView(R.layout.activity_attachment)
public class AttachmentActivity extends BaseActivity {
	/**
	 * Used both as the mode read from "attachmentType" and as the request code for the chooser.
	 */
	public static final int FILE_SELECT_CODE = 30;
	public static final int PICTURE_SELECT_CODE = 31;

	@ViewInject(R.id.lv_attachments)
	private ListView lv_attachments;
	@ViewInject(R.id.btn_add_attachment_item)
	private Button btn_add_attachment_item;

	/**
	 * The screen's own copy; the caller sees changes only through the result returned by finish.
	 */
	private ArrayList<Uri> attachments;
	private int attachmentType;
	private boolean isAllowAddAttachment;
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		Bundle extras = getIntent().getExtras();
		// Any value other than PICTURE_SELECT_CODE, including a missing extra, gives the any-file
		// mode.
		attachmentType = extras.getInt("attachmentType", FILE_SELECT_CODE);
		isAllowAddAttachment = extras.getBoolean("isAllowAddAttachment");
		ArrayList<Uri> given = extras.getParcelableArrayList("attachments");
		// A missing list starts empty, and a given list is copied so removals here do not touch
		// the caller's list.
		attachments = given == null ? new ArrayList<Uri>() : new ArrayList<Uri>(given);
		btn_add_attachment_item.setText(attachmentType == PICTURE_SELECT_CODE ? "添加图片" : "添加附件");
		btn_add_attachment_item.setVisibility(isAllowAddAttachment ? View.VISIBLE : View.GONE);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		lv_attachments.setAdapter(adapter);
		lv_attachments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (isAllowAddAttachment) {
					// Removes by row position, which matches the list because showAttachments
					// rebuilds the rows in list order.
					attachments.remove(position);
					showAttachments();
				} else {
					startActivity(new Intent(Intent.ACTION_VIEW, attachments.get(position)));
				}
			}
		});
		showAttachments();
	}

	/**
	 * Rebuilds every row from attachments, so the adapter always mirrors the list after an add or
	 * remove.
	 */
	private void showAttachments() {
		adapter.clear();
		for (Uri uri : attachments) {
			// URIs are decoded before taking the name, so an encoded name such as "a%20b.pdf"
			// shows as "a b.pdf".
			adapter.add(FileUtils.getFileName(CommonUtils.getDecode(uri.toString())));
		}
	}

	@OnClick(R.id.btn_add_attachment_item)
	private void onAddClick(View v) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		// The picture mode asks only for images; otherwise any type may be picked.
		intent.setType(attachmentType == PICTURE_SELECT_CODE ? "image/*" : "*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(Intent.createChooser(intent, "选择文件"), attachmentType);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked; a cancelled pick or a result without a URI adds nothing.
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			attachments.add(data.getData());
			showAttachments();
		}
	}

	@Override
	public void finish() {
		Intent data = new Intent();
		// Returned even when nothing changed, so the caller always receives the full list.
		data.putParcelableArrayListExtra("attachments", attachments);
		setResult(RESULT_OK, data);
		super.finish();
	}
}
