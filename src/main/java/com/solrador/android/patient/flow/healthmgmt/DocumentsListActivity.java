/*
 * Shows the member's documents in a list with sticky headers and uploads new ones picked from
 * files or taken with the camera. onCreate calls loadDocuments, which fetches all documents;
 * refreshDocumentList then sorts them, updates the unread count and binds or refreshes the
 * adapter. An upload takes two activity results in order: request 1 (the chooser) stores
 * pendingDocumentUri, and request 2 (UploadDocumentActivity) adds a placeholder row and posts the
 * file in an AsyncTask. After the post the list is reloaded from the server. The documents array,
 * pendingDocumentUri and the camera file and URI are shared between these steps.
 */
package com.solrador.android.patient.flow.healthmgmt;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.solrador.android.patient.R;
import com.solrador.android.patient.adapter.MemberDocumentAdapter;
import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.misc.DocumentOpener;
import com.solrador.android.patient.misc.ProgressMultipartEntity;
import com.solrador.android.patient.misc.UriHelper;
import com.solrador.android.patient.model.AllDocuments;
import com.solrador.android.patient.model.MemberDocument;
import com.google.text.util.Strings;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@SuppressWarnings("deprecation")
public class DocumentsListActivity extends BaseActivity {
    private StickyListHeadersListView listView;
    MemberDocumentAdapter adapter;
    /**
     * Replaced whole on each successful load and grown by one on each addDocument. It stays null
     * until one of those runs.
     */
    MemberDocument[] documents;
    /**
     * Set when request 1 returns and read again when request 2 returns, including on the upload's
     * background thread.
     */
    Uri pendingDocumentUri;
    /**
     * A new file and URI are made each time the chooser opens, whether or not the camera is then
     * used.
     */
    private File cameraPhotoFile = null;
    private Uri cameraPhotoUri = null;
    
    /**
     * Handed to DocumentOpener when a row is opened, and emptied and removed in onDestroy.
     */
    File uploadDir;
    
    /**
     * Stands in for a null custodial member name when sorting, so the user's own documents group
     * under their full name.
     */
    String defaultName;
    
    /**
     * Counts rows whose is_read flag is false and stores the total in flowStateStore. documents
     * must be non-null here, because the for-each loop dereferences it.
     */
    final void updateUnreadCount()
    {
        int unreadCount = 0;
        for(MemberDocument doc : this.documents)
        {
            if(!doc.isIs_read())
            {
                unreadCount++;
            }
        }
        
        flowStateStore.setTotalUnreadDocuments(unreadCount);
    }
    
    /**
     * Opens one chooser that offers any openable file, with a camera capture added as an extra
     * option.
     */
    final void openUploadChooser()
    {
        AnalyticsUtils.trackEvent(screen, "MY DOCUMENTS ACTION", AnalyticsUtils.actionProperty("UPLOAD"));
        
        Intent chooserIntent;
  
        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.setType("*/*");
        pickIntent.addCategory(Intent.CATEGORY_OPENABLE);

        
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The name comes from the time of day to the millisecond; for example, 14:05:09.123 gives
        // IMG_14_05_09_123.jpg.
        String IMG_NAME = "IMG_" + new SimpleDateFormat("HH_mm_ss_SSS").format(Long.valueOf(System.currentTimeMillis())) + ".jpg";
        
        // Uses the external cache when external storage is mounted and the internal cache
        // otherwise.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            this.cameraPhotoFile = new File(getExternalCacheDir(), IMG_NAME);
        } else {
            this.cameraPhotoFile = new File(getCacheDir(), IMG_NAME);
        }
        
        // A FileProvider content URI lets the camera app write into this app's file. The authority
        // string must match the provider declared for the package.
        this.cameraPhotoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", cameraPhotoFile);
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, this.cameraPhotoUri);
        
        chooserIntent = Intent.createChooser(pickIntent,
            "Take a photo or Pick a file");
        
        // EXTRA_INITIAL_INTENTS puts the camera entry next to the file pickers that the chooser
        // lists.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { takePhotoIntent });
        
        // Request code 1 is matched in onActivityResult.
        startActivityForResult(chooserIntent, 1);
    }
    
    final void loadDocuments()
    {
        // loading background overlay
        if(adapter == null) showLoading(true);
        
        // The overlay shows only before the first adapter exists, so later reloads keep the
        // current list visible. On error the overlay is hidden and documents is left as it was.
        api.getAllDocuments(new ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                onDocumentsLoaded(((AllDocuments)obj).getDocuments());
            }
            
            @Override
            protected void onError(Throwable ex) {
                showLoading(false);
            }
            
            // Stores the new array before rebuilding the options menu, so anything the menu reads
            // from documents sees the fresh list.
            public void onDocumentsLoaded(MemberDocument[] docs)
            {
                showLoading(false);
                DocumentsListActivity.this.documents = docs;
                
                AnalyticsUtils.trackEvent(screen, "MY DOCUMENTS", AnalyticsUtils.keyValueProperty("NUMBER OF DOCS", String.valueOf(docs.length)));
                
                DocumentsListActivity.this.invalidateOptionsMenu();
                DocumentsListActivity.this.refreshDocumentList();
            }
        });
    }
    
    /**
     * Sorts documents in place. The adapter is created once and afterwards only handed the
     * re-sorted array.
     */
    final void refreshDocumentList()
    {
        Arrays.sort(documents, new Comparator<Object>() {
            public int compare(Object obj, Object obj1) {
                return compareDocuments((MemberDocument)obj, (MemberDocument)obj1);
            }
            // Orders by member name first. Within one name, a row with is_uploading set sorts
            // first: Boolean.compareTo(true, false) is positive, which puts member1 ahead. The
            // rest order by upload_datetime descending; for example, 200 minus 100 is positive, so
            // the row at 200 comes first.
            public int compareDocuments(MemberDocument member, MemberDocument member1)
            {
                String s = member.getCustodial_member_name() == null ? defaultName : member.getCustodial_member_name();
                String s1 = member1.getCustodial_member_name() == null ? defaultName : member1.getCustodial_member_name();
                
                // group by custodial member name; within the same member, uploading documents come first,
                // then newest first
                return s.equals(s1) ? (!(member.isIs_uploading() == member1.isIs_uploading()) ?
                    Boolean.valueOf(member1.isIs_uploading()).compareTo(Boolean.valueOf(member.isIs_uploading())) : 
                        member1.getUpload_datetime() - member.getUpload_datetime()) : 
                            s.compareTo(s1);
            }
        });
        
        updateUnreadCount();
        
        if(adapter == null)
        {
            adapter = new MemberDocumentAdapter(this, documents, flowStateStore.getFullName());
            listView.setAdapter(adapter);
            
            // The click position is used directly as an index into documents, so the adapter's row
            // order must match the sorted array.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView adaptView, View view, int i, long l) {
                    // Marks the row read on this device only, then recounts and redraws before
                    // opening the document.
                    documents[i].setIs_read(true);
                    updateUnreadCount();
                    adapter.notifyDataSetChanged();
                    
                    DocumentOpener.openDocument(DocumentsListActivity.this, documents[i], session, uploadDir, screen, "MY DOCUMENTS");
                }
            });
        }
        else
        {
            adapter.setDocuments(documents);
        }
        
        View nodocsView = findViewById(R.id.nodocuments);
        // The empty-state view shows only when the array has zero rows.
        nodocsView.setVisibility(documents.length == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void reloadData() {
        loadDocuments();
    }
    
    /**
     * Appends a local placeholder row so an upload shows at once. The server name wins when it is
     * non-empty; for example, "scan.pdf" with "Lab results" from the server gives the title "Lab
     * results".
     */
    public void addDocument(String docname, String docNameFromServer, String custodialMemName, int memberId)
    {
        docname = Strings.isEmpty(docNameFromServer) ? docname : docNameFromServer;
        
        MemberDocument ld = new MemberDocument();
        ld.setTitle(docname);
        ld.setIs_read(true);
        
        // With memberId 0 or less the name stays null, so the row groups under defaultName.
        if(memberId > 0)
        {
            ld.setCustodial_member_name(custodialMemName);
        }
        
        // The uploading flag puts the row at the top of its group until the next load replaces the
        // array.
        ld.setIs_uploading(true);
        
        if(this.documents != null)
        {
            // Copies into an array one slot longer; the new last slot holds the placeholder.
            documents = Arrays.copyOf(documents, documents.length + 1);
        }
        else
        {
            documents = new MemberDocument[1];
        }
        
        this.documents[documents.length - 1] = ld;
        
        refreshDocumentList();
    }
    
    /**
     * Reads the whole stream into memory in chunks of up to 1024 bytes and returns all the bytes
     * read.
     */
    public byte[] readStream(InputStream is) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        int i = 0;
        byte[] arrayOfByte = new byte[1024];
        while ((i = is.read(arrayOfByte)) != -1) {
          bo.write(arrayOfByte, 0, i);
        }
        return bo.toByteArray();
      }

    @Override
    public void onActivityResult(int req, int res, Intent data) {
        super.onActivityResult(req, res, data);
        
        if (req == 1) {
            if (res == RESULT_OK) {
                
                // A picker returns the chosen URI in data. When there is none, the camera path is
                // assumed and the URI given as EXTRA_OUTPUT is used.
                Uri picUri = data != null && data.getData() != null ?
                    data.getData() : this.cameraPhotoUri;
                
                pendingDocumentUri = picUri;
                
                // UploadDocumentActivity answers with DOCUMENT_NAME, CHILD_ID and CHILD_NAME under
                // request code 2.
                Intent docPickerIntent = new Intent(this,
                        UploadDocumentActivity.class);
                
                startActivityForResult(docPickerIntent, 2);
            }
        } else if (req == 2) {
            if (res == RESULT_OK) {
                AnalyticsUtils.trackEvent(screen, "DOCUMENT UPLOAD", AnalyticsUtils.keyValueProperty("FLOW", "MY DOCUMENTS"));
                
                String docNameFromServer = data.getStringExtra("DOCUMENT_NAME");
                int custodialMemId = data.getIntExtra("CHILD_ID", 0);
                String custodialMemName = data.getStringExtra("CHILD_NAME");
                
                String fileName = UriHelper.getFileName(this, pendingDocumentUri);
                final String mimeType = UriHelper.getMimeType(this, pendingDocumentUri);
                
                // Keeps only the last path segment of the file name, or uses "New Document" when
                // no name can be read.
                final String docName = Strings.isEmpty(fileName) ? "New Document" : new File(fileName).getName();
                
                // The placeholder is added before the upload starts. The reload after the post
                // replaces it with the server's list.
                this.addDocument(docName, docNameFromServer, custodialMemName, custodialMemId);
                
                final String title = docNameFromServer;
                final int childId = custodialMemId;
                
                if (pendingDocumentUri != null) {
                    new AsyncTask<Void, Integer, String>() {

                        // Set only once every part has been added, so progress is measured against
                        // the full request length.
                        long bytesTotal;
                        
                        @Override
                        protected String doInBackground(Void... args) {
                            try {
                                // The session's CSRF token goes both in the cookie and in a form
                                // field and header below.
                                String csrfToken = session.getCsrfToken(), sessionID = session.getSessionId();
                                String cookie = "csrftoken=" + csrfToken + "; sessionid=" + sessionID;
                                
                                String url = BuildProperties.getBaseUrl() + BuildProperties.getDocumentUploadPath();
                                HttpClient httpclient = new DefaultHttpClient();
                                
                                ProgressMultipartEntity.ProgressListener listener = new ProgressMultipartEntity.ProgressListener() {
                                    @Override
                                    public void onProgress(long progress) {
                                        // Converts bytes written into a percent; for example, 512
                                        // of 2048 gives 25.
                                        publishProgress((int) ((float) (100 * progress) / bytesTotal));
                                    }
                                };
                                
                                ProgressMultipartEntity reqEntity = new ProgressMultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, listener);
                                reqEntity.addPart("csrfmiddlewaretoken", new StringBody(csrfToken));

                                // The whole file is read into memory before the request is built.
                                byte[] data = readStream(DocumentsListActivity.this.getContentResolver().openInputStream(DocumentsListActivity.this.pendingDocumentUri));
                                // A photo from the camera is read whole, so its file in the cache goes now.
                                if (pendingDocumentUri.equals(cameraPhotoUri)) cameraPhotoFile.delete();

                                reqEntity.addPart("document", new ByteArrayBody(data, mimeType, docName));
                                reqEntity.addPart("document_type", new StringBody(String.valueOf(29)));
                                reqEntity.addPart("custodial_member_id", new StringBody(String.valueOf(childId)));
                                // Falls back to the local file name when the server returned no
                                // title.
                                reqEntity.addPart("title", new StringBody(Strings.isEmpty(title) ? docName : title));

                                bytesTotal = reqEntity.getContentLength();
                                
                                HttpPost httppost = new HttpPost(url);
                                httppost.setHeader("X-CSRFToken", csrfToken);
                                httppost.setHeader("Cookie", cookie);
                                httppost.setHeader("Referer", BuildProperties.getBaseUrl());
                                httppost.setEntity(reqEntity);

                                HttpResponse status = httpclient.execute(httppost);
                                HttpEntity resEntity = status.getEntity();

                                // Any response body counts as success. An exception in any step
                                // lands in the catch and returns null.
                                if (resEntity != null) {
                                    String result = EntityUtils.toString(resEntity);
                                    Log.i("Post RESPONSE", result);
                                    return result;
                                }
                            } catch (Exception e) {
                            }
                            return null;
                        }

                        @Override
                        protected void onProgressUpdate(Integer... progress) {
                        }
                        
                        @Override
                        protected void onPostExecute(String result) {
                            // A null or empty result is reported as a failed upload.
                            if(Strings.isEmpty(result))
                            {
                                AnalyticsUtils.trackEvent(screen, "DOCUMENT UPLOAD ERROR", AnalyticsUtils.keyValueProperty("FLOW", "MY DOCUMENTS"));
                                
                                Toast.makeText(DocumentsListActivity.this, "Sorry, we were unable to upload your document", Toast.LENGTH_LONG).show();
                            }
                            else
                            {
                                AnalyticsUtils.trackEvent(screen, "DOCUMENT UPLOAD SUCCESS", AnalyticsUtils.keyValueProperty("FLOW", "MY DOCUMENTS"));
                            }
                            
                            // Reloads in both cases, so the placeholder row is replaced by
                            // whatever the server now holds.
                            DocumentsListActivity.this.loadDocuments();
                        }

                    }.execute();
                }
                
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documentslist);
        
        String extraPath = Environment.getExternalStorageDirectory().toString();
        // A folder named dod-uploads under external storage, handed to DocumentOpener and deleted
        // when the activity is destroyed.
        uploadDir = new File(extraPath+"/dod-uploads");
        
        // Must be set before the first sort, since the comparator reads it.
        defaultName = flowStateStore.getFullName();
        
        listView = (StickyListHeadersListView)findViewById(R.id.list);
        
        View addDocumentButton = findViewById(R.id.addDocument);
        addDocumentButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                openUploadChooser();
            }
        });
        
        loadDocuments();
    }
    
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // File.delete removes only empty directories, so the files inside are deleted first.
        // Nested folders are not walked.
        if(uploadDir.isDirectory())
        {
            String[] children = uploadDir.list();
            for (int i = 0; i < children.length; i++)
            {
                new File(uploadDir, children[i]).delete();
            }
        }
        
        uploadDir.delete();
    }

    /**
     * Returns null while documents is null or has zero rows, so the upload action is offered only
     * once a list exists.
     */
    @Override
    protected View.OnClickListener getUploadClickListener() {
        View.OnClickListener cl = null;
        
        // Upload option not allowed when there are no documents to be viewed
        if(documents != null && documents.length != 0) {
           cl = new View.OnClickListener()
           {
               public void onClick(View arg0)
               {
                   openUploadChooser();
               }
           }; 
        }
        
        return cl;
    }

    @Override
    protected String getTitleText() {
        return "Upload";
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }
    
    @Override
    protected boolean isHomeEnabled() {
        return false;
    }
}
