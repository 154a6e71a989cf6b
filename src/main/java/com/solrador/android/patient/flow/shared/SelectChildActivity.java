/*
 * Lets the user pick a child from the custodial accounts before the pharmacy list. onCreate shows
 * progress and requests the accounts. A failure or an empty result sends the user to add-child and
 * finishes this screen. A non-empty result reveals the wrapper and add button and fills the list
 * through ChildAdapter. Picking a row stores that child's member id in the flow state store and
 * opens the pharmacy list.
 */
package com.solrador.android.patient.flow.shared;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.base.FlowProgressActivity;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.model.ChildResult;

public class SelectChildActivity extends FlowProgressActivity {
	
	/**
	 * Holds the latest result; showChildren's click handler indexes it by row position.
	 */
	ChildResult[] children;
	private ListView listView;
	View addChildButton;
	
	final void showChildren() {
		 listView.setAdapter(new ChildAdapter(this, this, children));
		 listView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// Reads children[pos] directly because ChildAdapter.getItem returns only the
				// position.
				flowStateStore.setSelectedChild(children[pos].getMember_id());
				ActivityLauncher.openPharmacyList(SelectChildActivity.this);
			}
		 });
		 
	 }
	 
	 @Override
	 protected void onCreate(Bundle bundle) {
		 super.onCreate(bundle);
		 setContentView(R.layout.activity_select_provider);

		 listView = (ListView) findViewById(R.id.listViewChildren);
		 addChildButton = findViewById(R.id.buttonAddChild);

		 showProgress(true);
		 // Failures are handled in deliverError rather than onError, which does nothing here.
		 screenHelper.getCustodialAccounts(new ApiCallback() {

			 @Override
			 protected void onError(Throwable throwable) {
			 }

			 @Override
			 public void deliverError(Context ctx, Throwable throwable) {
				 SelectChildActivity.this.showProgress( false);
				 ActivityLauncher.openAddChild(SelectChildActivity.this );
				 SelectChildActivity.this.finish();
			 }

			 @Override
			 public void onSuccess(Object data) {
				 onChildrenLoaded((ChildResult[]) data);
			 }

			 public void onChildrenLoaded(ChildResult[] result) {

				 SelectChildActivity.this.showProgress(false);
				 children = result;

				 // With no children, the user goes straight to add-child and this screen finishes,
				 // so Back does not return to an empty list.
				 if (result == null || result.length == 0) {
					 ActivityLauncher.openAddChild(SelectChildActivity.this );
					 SelectChildActivity.this.finish();
				 } else {
					 SelectChildActivity.this.findViewById(R.id.viewWrapper).setVisibility(View.VISIBLE);
					 addChildButton.setVisibility(View.VISIBLE);
					 SelectChildActivity.this.showChildren();
				 }

			 }
		 });
		 
		 // Opening add-child from the button keeps this screen open, unlike the empty and error
		 // paths, which finish it.
		 addChildButton.setOnClickListener(new OnClickListener() {
			
			 public void onClick(View v) {
				 ActivityLauncher.openAddChild(SelectChildActivity.this);
			 }
		 });
	 }
	 
	 @Override
	 protected boolean hasBackButton() {
		 return true;
	 }

	 @Override
	 protected OnClickListener getActionButtonListener() {
		 return null;
	 }

}
