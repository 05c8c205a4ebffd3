/*
 * Shows a searchable list of antidotes from the AntidoteTable content provider in a RecyclerView.
 * onCreate builds the views and starts a single CursorLoader. Every edit of the search field
 * restarts that loader, with the trimmed, lowercased text or with no arguments when the text is
 * empty, and onCreateLoader turns that text into a LIKE selection. Each load shows a blocking
 * progress dialog in onCreateLoader and dismisses it once the cursor reaches the adapter. The
 * toolbar carries a custom view whose call button opens the dialer, and the clear button empties
 * the search field.
 */
package com.torrarex.akc.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrarex.akc.R;
import com.torrarex.akc.adapter.AntidoteAdapter;
import com.torrarex.akc.db.AntidoteTable;
import com.torrarex.akc.utils.ViewAnimationHelper;

public class AntidoteActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

    /**
     * Loader id used both for the first load and for every search restart; swapCursor acts only on
     * cursors from this id.
     */
    public static final int ANTIDOTE_LOADER = 1;
    RelativeLayout antidoteLayout;
    private Context context;
    private RecyclerView recyclerView;
    private EditText searchField;
    private ProgressDialog progressDialog;
    private AntidoteAdapter adapter;
    ImageView clearButton;

    // override methods
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_antidote);
        // initViews runs before context and adapter are set, so nothing that runs inside it may
        // touch either field; it uses this directly instead.
        initViews();
        context = this;
        adapter = new AntidoteAdapter (context);
        recyclerView.setLayoutManager (new LinearLayoutManager (context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // Null args load the full, unfiltered list, and onCreateLoader shows the progress dialog
        // as the loader is created.
        getSupportLoaderManager().initLoader(ANTIDOTE_LOADER, null, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing here means a load had not finished, so it is cancelled together
        // with the activity.
        if(progressDialog != null) {
            if (progressDialog.isShowing())
                progressDialog.cancel();
        }
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item ) {
        // The up arrow enabled in initViews acts like the back button, and the item is still
        // passed to the superclass afterwards.
        switch (item.getItemId()){
            case android.R.id.home :
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void swapCursor(Loader<Cursor> loader, Cursor data){
        switch (loader.getId()){
            case ANTIDOTE_LOADER:
                // An empty result reaches the adapter as null rather than as a zero-row cursor, so
                // the adapter gets the same value for no match and for no data.
                if(data != null && data.getCount() > 0){
                    adapter.swapCursor(data);
                }else adapter.swapCursor(null);
                break;
        }
        // The dialog is shown at the start of every load, and any finished load dismisses it here,
        // so no hidden window is left for onDestroy.
        progressDialog.dismiss();
    }

    private void initViews(){
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        antidoteLayout = (RelativeLayout) findViewById(R.id.rel_antidote);
        searchField = (EditText) findViewById(R.id.edt_search);
        clearButton = (ImageView) findViewById(R.id.img_clear);
        searchField.setHint(getResources().getString(R.string.search_antidote));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar, so these calls
        // must stay in this order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ActionBar actionBar = getSupportActionBar();
        final LayoutInflater inflater = LayoutInflater.from(this);
        // The custom title view supplies both the title text and the call button that onClick
        // handles.
        View customView = inflater.inflate(R.layout.menu_layout, null);
        TextView callButton = (TextView) customView.findViewById(R.id.img_call);
        TextView title = (TextView) customView.findViewById(R.id.txt_title);
        title.setText(getResources().getString(R.string.antidote));
        callButton.setOnClickListener(this);
        actionBar.setCustomView(customView);
        actionBar.setDisplayShowCustomEnabled(true);
        clearButton.setOnClickListener(this);

        // setup the progress dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        // Not cancelable, so back cannot dismiss it while a load runs; only swapCursor or
        // onDestroy closes it.
        progressDialog.setCancelable(false);

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing "  Abc " yields "abc", which reaches onCreateLoader under the
                // key "type".
                String pattern = s.toString().trim().toLowerCase();
                if(!pattern.isEmpty()){
                    clearButton.setImageDrawable(ContextCompat.getDrawable(AntidoteActivity.this,R.drawable.ic_clear));
                    clearButton.setEnabled(true);
                    Bundle bundle = new Bundle();
                    bundle.putString("type",pattern);
                    getSupportLoaderManager().restartLoader(ANTIDOTE_LOADER,bundle, AntidoteActivity.this);
                }else{
                    // With an empty pattern the clear button shows the search icon and is
                    // disabled, and the loader restarts with null args so every row shows again.
                    clearButton.setImageDrawable(ContextCompat.getDrawable(AntidoteActivity.this,R.drawable.search));
                    clearButton.setEnabled(false);
                    getSupportLoaderManager().restartLoader(ANTIDOTE_LOADER,null, AntidoteActivity.this);
                }
            }
        });

        // A zero delay still queues the animation on the main looper, so it runs after onCreate
        // returns rather than during it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewAnimationHelper.showAnimated(antidoteLayout,getApplicationContext(), R.anim.slide_in_from_bottom, 700);
            }
        }, 0);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Runs for the first load and for every restart from the search field.
        progressDialog.show();
        switch (id){
            case ANTIDOTE_LOADER :
                String selection = null;
                // quotes are doubled so the search text stays inside the SQL literal
                if(args != null)
                    selection = " where t2.value LIKE '%" + String.valueOf(args.getString("type")).replace("'", "''") + "%'";

                return new CursorLoader(context, AntidoteTable.CONTENT_URI, null, selection, null, null);
            default:
                // Unknown ids get no loader; this class only requests ANTIDOTE_LOADER.
                return null;

        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        swapCursor(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_clear:
                // Clearing a non-empty field fires afterTextChanged with an empty pattern, which
                // reloads the full list; an already empty field is left alone, so no extra reload
                // starts.
                if(!searchField.getText().toString().isEmpty())
                    searchField.getText().clear();
                break;
            case R.id.img_call:
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:1800 555 0199"));
                startActivity(intent);
                break;

        }
    }
}
