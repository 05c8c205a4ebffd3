package com.torrarex.akc.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrarex.akc.R;
import com.torrarex.akc.constants.AppConstants;
import com.torrarex.akc.adapter.ProductListAdapter;
import com.torrarex.akc.db.ProductDao;

/**
 * Lists the products of one categoryId. When the loader is restarted with a "search" argument, the
 * query also gets a LIKE filter.
 */
public class ProductListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private int categoryId;
    private ProductListAdapter productAdapter;
    private RecyclerView recyclerView;
    /**
     * ProductListActivity.applySearch restarts this loader with the search text.
     */
    static final int LOADER_ID=1;
    private TextView emptyText;
    private View placeholderView;



    public ProductListFragment() {
        // Required empty public constructor
    }


    //Create new Product list fragment with the selected category id
    public static Fragment newInstance(int categoryId) {
        ProductListFragment fragment = new ProductListFragment();
        // categoryId is kept in the arguments too, so a fragment that the system rebuilds through
        // the public constructor reads it back in onCreateLoader.
        fragment.categoryId = categoryId;
        Bundle arguments = new Bundle();
        arguments.putInt("category_id", categoryId);
        fragment.setArguments(arguments);
        return fragment;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_product_list, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.recycle_list_product);
        emptyText = (TextView) v.findViewById(R.id.txt_no_products);
        placeholderView = v.findViewById(R.id.view);
        productAdapter = new ProductListAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(productAdapter);
        return v;
    }


     //Load the products of this category
    @Override
    public void onResume(){

        super.onResume();
        getLoaderManager().initLoader(LOADER_ID,null,this);

    }


     //Show the loaded products, or the empty state when there are none
    private void showProducts(Cursor data) {
        // For an empty result the adapter is not given the new cursor and keeps whatever it held
        // before.
        if (data.getCount() != 0) {
            recyclerView.setVisibility(View.VISIBLE);
            productAdapter.swapCursor(data);
            emptyText.setVisibility(View.GONE);
            placeholderView.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
            placeholderView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

    }


    private void showLoadedProducts(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()){
            case LOADER_ID:
                showProducts(data);
                break;
            default:
                break;
        }
    }


     //Loading data from database onto the cursor
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id){
            case LOADER_ID:
                // The ? is bound to categoryId through selectionArgs, so the type filter applies with or
                // without search text.
                String select = "p.type=?";
                if(args!=null){
                    CharSequence query=args.getCharSequence(AppConstants.SEARCH_KEY);
                    //Quotes are doubled so the search text stays inside the LIKE literal
                    select="p.type=? AND t1.value LIKE '%" + String.valueOf(query).replace("'", "''") + "%'";
                }
                categoryId = getArguments().getInt("category_id");
                String[] selectionArgs = {String.valueOf(categoryId)};
                return new CursorLoader(getActivity(),ProductDao.PRODUCT_URI,null,select,selectionArgs,null);
            default:
                throw new UnsupportedOperationException("Unknown loader id: " + id);

        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

        switch (loader.getId()){
            case LOADER_ID:
                // Clears the adapter's cursor when the loader is reset.
                productAdapter.swapCursor(null);
                break;
            default:
                throw new UnsupportedOperationException("Unknown loader id: " + loader.getId());

        }

    }

    @Override
     //Bring the appropriate loader into the view
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()){
            case LOADER_ID:
                // Ids other than LOADER_ID are ignored here, whereas onCreateLoader and
                // onLoaderReset throw for them.
                showProducts(data);
                break;

        }

    }

    //Search the list with user entered parameters
    private void search(String searchKey) {
        if(searchKey!=null){
            Bundle bundle = new Bundle();
            bundle.putCharSequence(AppConstants.SEARCH_KEY, searchKey);
            getLoaderManager().restartLoader(LOADER_ID, bundle, this);
        } else {
            getLoaderManager().restartLoader(LOADER_ID, null, this);
        }
    }

}
