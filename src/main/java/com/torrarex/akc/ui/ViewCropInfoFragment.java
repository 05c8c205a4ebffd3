/*
 * Shows the details of one crop taken from a row of a cursor that the caller owns. populateViews
 * reads the row at cropPosition, fills the text sections, builds four horizontal lists with
 * adapters keyed by the crop id, and starts four loaders. onCreateLoader turns each loader id into
 * a content query filtered by that crop id. onLoadFinished and onLoaderReset move the results in
 * and out of the matching adapter and enable or disable the section headers. onClick expands and
 * collapses sections by their current visibility, rotating each section's arrow image. The crop
 * problems and cultivation practices groups work as an accordion: opening one collapses the other.
 */
package com.torrarex.akc.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrarex.akc.R;
import com.torrarex.akc.adapter.InsectListAdapter;
import com.torrarex.akc.constants.AppConstants;
import com.torrarex.akc.db.NutritionDisorderTable;
import com.torrarex.akc.db.PestDao;
import com.torrarex.akc.utils.ViewAnimationHelper;

public class ViewCropInfoFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

    private TextView cropNameText;
    private TextView landRequireText;
    private TextView landPreparationText;
    private TextView cultivationPracticeText;
    private TextView seedText;
    private TextView sowingText;
    private TextView waterText;
    private TextView fertilizerText;
    private TextView cropProblemsText;
    private TextView viewChartText;
    private TextView insectText;
    private TextView diseaseText;
    private TextView weedText;
    /**
     * Set from the row's "_id" column in populateViews. The adapters and every loader selection
     * use it, so it must be assigned before any loader is started.
     */
    private Long cropId;
    private InsectListAdapter insectAdapter;
    private InsectListAdapter weedsAdapter;
    private InsectListAdapter diseaseAdapter;
    private InsectListAdapter nutritionAdapter;
    private RecyclerView insectsList;
    private RecyclerView diseasesList;
    private RecyclerView weedsList;
    private RecyclerView nutritionList;
    private TextView landRequirementForText;
    private TextView landPreparationForText;
    private TextView seedForText;
    private TextView sowingForText;
    private TextView waterForText;
    private TextView fertilizerForText;
    private TextView nutritionDisorderText;
    private static final String TAG =   ViewCropInfoFragment.class.getSimpleName();
    /**
     * Each id picks the query in onCreateLoader and the adapter in applyLoaderCursor and
     * onLoaderReset; the three switches must list the same ids, as any other id throws.
     */
    private static final int LOADER_INSECT  =   1;
    private static final int LOADER_DISEASE =   2;
    private static final int LOADER_WEEDS   =   3;
    private static final int LOADER_NUTRITION   =   4;
    /**
     * Shared with the caller and only positioned, never closed, here; cropPosition is the row that
     * every read uses.
     */
    private Cursor cropCursor;
    private int cropPosition;
    /**
     * Each layout holds one group of sections (problems and cultivation practices); onClick keeps
     * at most one of them open once either has been closed.
     */
    private RelativeLayout problemLayout;
    private RelativeLayout cultivationPracticesLayout;
    private ImageView insectImage;
    private ImageView diseaseImage;
    private ImageView weedsImage;
    private ImageView fertilizerImage;
    private ImageView seedImage;
    private ImageView waterImage;
    private ImageView sowingImage;
    private ImageView landRequirementImage;
    private ImageView landPreparationImage;
    private NestedScrollView scrollView;
    private ImageView nutritionImage;
    private ImageView cropProblemsImage;
    private ImageView cultivationPracticesImage;

    /**
     * The cursor is kept by reference rather than put in the arguments, so the caller owns it and
     * must keep it open. The fragment is retained, so a rotation keeps it with its cursor; one
     * recreated by the system after its process ended gets a null cursor and shows only the
     * layout defaults.
     */
    public static Fragment newInstance(Cursor cropCursor, int cropPosition) {
        ViewCropInfoFragment fragment   =   new ViewCropInfoFragment();
        fragment.cropCursor  =   cropCursor;
        fragment.cropPosition    =   cropPosition;
        fragment.setRetainInstance(true);
        return  fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view   =   inflater.inflate(R.layout.fragment_view_crop_info, container, false);
        landRequireText     =   (TextView) view.findViewById(R.id.txt_land_require);
        landPreparationText =   (TextView) view.findViewById(R.id.txt_land_preparation);
        seedText    =   (TextView) view.findViewById(R.id.txt_seed);
        sowingText  =   (TextView) view.findViewById(R.id.txt_sowing);
        waterText   =   (TextView) view.findViewById(R.id.txt_water);
        cropNameText    =   (TextView)view.findViewById(R.id.txt_crop_name);
        fertilizerText  =   (TextView) view.findViewById(R.id.txt_fertilizer);
        viewChartText   =   (TextView) view.findViewById(R.id.txt_view_chart);
        cropProblemsText    =   (TextView) view.findViewById(R.id.txt_crop_problems);
        cultivationPracticeText =   (TextView)view.findViewById(R.id.txt_cultivation_practice);
        scrollView  =   (NestedScrollView) view.findViewById(R.id.nested_scroll_view);
        insectText  =   (TextView) view.findViewById(R.id.txt_insect);
        diseaseText  =   (TextView) view.findViewById(R.id.txt_disease);
        weedText    =   (TextView)view.findViewById(R.id.txt_weed);
        landRequirementForText  =   (TextView) view.findViewById(R.id.txt_land_requirement_for);
        landPreparationForText  =   (TextView) view.findViewById(R.id.txt_land_preparation_for);
        seedForText =   (TextView) view.findViewById(R.id.txt_seed_for);
        sowingForText   =   (TextView) view.findViewById(R.id.txt_sowing_for);
        waterForText    =   (TextView) view.findViewById(R.id.txt_water_for);
        fertilizerForText   =   (TextView) view.findViewById(R.id.txt_fertilizer_for);
        nutritionDisorderText   =   (TextView) view.findViewById(R.id.txt_nutrition_disorder);
        diseaseImage    =   (ImageView) view.findViewById(R.id.img_disease);
        insectImage =   (ImageView) view.findViewById(R.id.img_insect);
        weedsImage  =   (ImageView) view.findViewById(R.id.img_weeds);
        landRequirementImage    =   (ImageView) view.findViewById(R.id.img_land_req);
        landPreparationImage    =   (ImageView) view.findViewById(R.id.img_land_prepare);
        fertilizerImage =   (ImageView) view.findViewById(R.id.img_fertilizer);
        seedImage   =   (ImageView) view.findViewById(R.id.img_seed);
        sowingImage =   (ImageView) view.findViewById(R.id.img_sowing);
        waterImage  =   (ImageView) view.findViewById(R.id.img_water);
        nutritionImage  =   (ImageView) view.findViewById(R.id.img_nutrition_disorder);
        cropProblemsImage   =   (ImageView) view.findViewById(R.id.img_crop_problems);
        cultivationPracticesImage   =   (ImageView) view.findViewById(R.id.img_cultivation_practices);
        problemLayout   =   (RelativeLayout) view.findViewById(R.id.rlt_problem);
        cultivationPracticesLayout  =   (RelativeLayout) view.findViewById(R.id.rlt_cultivation_practices);

        // Every header routes to onClick, which picks the action by view id, so a new header needs
        // both a listener here and a case there.
        insectText.setOnClickListener(this);
        diseaseText.setOnClickListener(this);
        weedText.setOnClickListener(this);
        landRequirementForText.setOnClickListener(this);
        landPreparationForText.setOnClickListener(this);
        fertilizerForText.setOnClickListener(this);
        sowingForText.setOnClickListener(this);
        seedForText.setOnClickListener(this);
        waterForText.setOnClickListener(this);
        nutritionDisorderText.setOnClickListener(this);
        viewChartText.setOnClickListener(this);
        cropProblemsText.setOnClickListener(this);
        cultivationPracticeText.setOnClickListener(this);
        // Must run after every findViewById above, because it writes into those views and uses the
        // arrow images.
        populateViews(view);
        // Both groups start expanded, so the first tap on either header collapses that group
        // rather than opening it.
        problemLayout.setVisibility(View.VISIBLE);
        cultivationPracticesLayout.setVisibility(View.VISIBLE);
        return view;
    }

    private void applyLoaderCursor(Loader<Cursor> cursorLoader, Cursor data)
    {
        // For insects, diseases and weeds, an empty result disables the header and hides its
        // arrow, and the adapter keeps whatever cursor it already had. Nutrition results are
        // always swapped in whatever the count, and its header state is left alone; onClick checks
        // the adapter's item count instead.
        switch (cursorLoader.getId())
        {
            case LOADER_INSECT:
                if(data.getCount()  !=  0) {
                    insectAdapter.swapCursor(data);
                    insectText.setEnabled(true);
                    insectImage.setVisibility(View.VISIBLE);
                }
                else
                {
                    insectText.setEnabled(false);
                    insectImage.setVisibility(View.GONE);
                }
                break;
            case LOADER_DISEASE:
                if(data.getCount()  !=  0) {
                    diseaseAdapter.swapCursor(data);
                    diseaseText.setEnabled(true);
                    diseaseImage.setVisibility(View.VISIBLE);
                }
                else
                {
                    diseaseText.setEnabled(false);
                    diseaseImage.setVisibility(View.GONE);
                }
                break;
            case LOADER_WEEDS:
                if(data.getCount()  !=  0) {
                    weedsAdapter.swapCursor(data);
                    weedText.setEnabled(true);
                    weedsImage.setVisibility(View.VISIBLE);
                }
                else
                {
                    weedText.setEnabled(false);
                    weedsImage.setVisibility(View.GONE);
                }
                break;
            case LOADER_NUTRITION:
                nutritionAdapter.swapCursor(data);
                break;
            default:
                throw new UnsupportedOperationException("Unknown loader id: " + cursorLoader.getId());
        }
    }

    /**
     * When no cursor was supplied it leaves the text at layout defaults, starts no loaders and
     * disables the list headers, as their lists and adapters are not made. The column names read
     * here must exist in the crop cursor.
     */
    private void populateViews(View view)
    {
        if(cropCursor   !=  null)
        {
            // Every getLong and getString below reads the row at this position; the cursor is
            // shared, so it is moved here rather than assumed to be in place.
            cropCursor.moveToPosition(cropPosition);
            int idIndex  =   cropCursor.getColumnIndex("_id");
            cropId  =   cropCursor.getLong(idIndex);
            int cropNameIndex   =   cropCursor.getColumnIndex("crop_name");
            String cropName =   cropCursor.getString(cropNameIndex);
            cropNameText.setText(cropName);
            int landPrepIndex   =   cropCursor.getColumnIndex("land_preparation");
            String landPrep =   cropCursor.getString(landPrepIndex);
            setTextIfPresent(landPrep, landPreparationText, landPreparationForText, landPreparationImage);
            int landReqIndex    =   cropCursor.getColumnIndex("land_requirement");
            String landRequirement  =   cropCursor.getString(landReqIndex);
            setTextIfPresent(landRequirement, landRequireText, landRequirementForText, landRequirementImage);
            int seedIndex   =   cropCursor.getColumnIndex("seed");
            String seed =   cropCursor.getString(seedIndex);
            setTextIfPresent(seed, seedText, seedForText, seedImage);
            int sowingIndex =   cropCursor.getColumnIndex("sowing");
            String sowing   =   cropCursor.getString(sowingIndex);
            setTextIfPresent(sowing, sowingText, sowingForText, sowingImage);
            int waterIndex  =   cropCursor.getColumnIndex("water");
            String water    =   cropCursor.getString(waterIndex);
            setTextIfPresent(water, waterText, waterForText, waterImage);
            int fertIndex   =   cropCursor.getColumnIndex("fertilizer");
            String fert =   cropCursor.getString(fertIndex);
            setTextIfPresent(fert, fertilizerText, fertilizerForText, fertilizerImage);
            // All four lists scroll horizontally and use the same adapter class. Each is told its
            // pest type constant and the crop id, so only the content they show differs.
            weedsList  =   (RecyclerView)view.findViewById(R.id.recycle_weeds);
            weedsAdapter =  new InsectListAdapter(getActivity(), AppConstants.PEST_WEEDS, cropId);
            weedsList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            weedsList.setAdapter(weedsAdapter);
            diseasesList   =   (RecyclerView)view.findViewById(R.id.recycle_diseases);
            diseasesList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            diseaseAdapter   =  new InsectListAdapter(getActivity(), AppConstants.PEST_DISEASE, cropId);
            diseasesList.setAdapter(diseaseAdapter);
            insectsList  =   (RecyclerView)view.findViewById(R.id.recycle_insects);
            insectsList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            insectAdapter   =   new InsectListAdapter(getActivity(), AppConstants.PEST_INSECT, cropId);
            insectsList.setAdapter(insectAdapter);
            nutritionList   =   (RecyclerView)view.findViewById(R.id.recycle_nutrition_disorder);
            nutritionList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,false));
            nutritionAdapter    =   new InsectListAdapter(getActivity(), AppConstants.PEST_NUTRITION, cropId);
            nutritionList.setAdapter(nutritionAdapter);
            // When no loader with that id exists, initLoader calls onCreateLoader at once, which
            // reads cropId; this is why cropId is set above first. Results arrive later through
            // onLoadFinished.
            getLoaderManager().initLoader(LOADER_INSECT, null, ViewCropInfoFragment.this);
            getLoaderManager().initLoader(LOADER_DISEASE, null, ViewCropInfoFragment.this);
            getLoaderManager().initLoader(LOADER_WEEDS, null, ViewCropInfoFragment.this);
            getLoaderManager().initLoader(LOADER_NUTRITION, null, ViewCropInfoFragment.this);
        }
        else
        {
            // Disabled headers send no clicks, so onClick never reaches the lists and adapters
            // that stay null in this branch.
            insectText.setEnabled(false);
            diseaseText.setEnabled(false);
            weedText.setEnabled(false);
            nutritionDisorderText.setEnabled(false);
        }
    }

    // Shows the text and enables its header when present, else disables the header and hides its arrow
    private void setTextIfPresent(String text, TextView detailTxt, TextView headTxt, ImageView imageView)
    {
        // Null and empty are both treated as absent. The detail text then keeps its layout default
        // and stays hidden behind a header that cannot be tapped.
        if(text ==  null || text.isEmpty())
        {
            headTxt.setEnabled(false);
            imageView.setVisibility(View.GONE);
        }
        else
        {
            detailTxt.setText(text);
            headTxt.setEnabled(true);
            imageView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Keeps the shared cursor on this crop's row. The queries themselves use the cropId field,
        // not the cursor. This method dereferences cropCursor, and the loaders are only started
        // when it is non-null.
        cropCursor.moveToPosition(cropPosition);
        switch (id)
        {
            case LOADER_INSECT:
                // The three pest queries share this selection and differ only in the pest type
                // argument; for a cropId of 7 the insect query binds {"7", PEST_INSECT}. The "c."
                // prefix only works if the provider's query behind PestDao.CONTENT_URI defines a
                // table alias c.
                String selection = "c._id=? AND pest_type=?";
                String[] selectionArgs  =   new String[]{String.valueOf(cropId), AppConstants.PEST_INSECT};
                return new CursorLoader(
                        getActivity(),
                        PestDao.CONTENT_URI, null,
                        selection,
                        selectionArgs, null
                );
            case LOADER_DISEASE:
                selection = "c._id=? AND pest_type=?";
                selectionArgs  =   new String[]{String.valueOf(cropId), AppConstants.PEST_DISEASE};
                return new CursorLoader(
                        getActivity(),
                        PestDao.CONTENT_URI, null,
                        selection,
                        selectionArgs, null
                );
            case LOADER_WEEDS:
                selection = "c._id=? AND pest_type=?";
                selectionArgs  =   new String[]{String.valueOf(cropId), AppConstants.PEST_WEEDS};
                return new CursorLoader(
                        getActivity(),
                        PestDao.CONTENT_URI, null,
                        selection,
                        selectionArgs, null
                );
            case LOADER_NUTRITION:
                // Nutrition disorders are filtered only by crop id, through a column qualified by
                // the alias rcn that the provider's query must define.
                selection=   "rcn.crop_id=?";
                selectionArgs   =   new String[]{String.valueOf(cropId)};
                return new CursorLoader(
                        getActivity(),
                        NutritionDisorderTable.CONTENT_URI, null,
                        selection,
                        selectionArgs, null
                );
            default:
                throw new UnsupportedOperationException("Unknown loader id: " + id);
        }
    }

    @Override
    public final void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // All handling lives in applyLoaderCursor, which throws for an id it does not know.
        applyLoaderCursor(loader, data);
    }

    @Override
    public final void onLoaderReset(Loader<Cursor> loader) {
        // The loader is about to close its cursor, so each adapter is given null to stop it
        // reading a closed cursor; the ids must match the other two switches.
        switch (loader.getId())
        {
            case LOADER_INSECT:
                insectAdapter.swapCursor(null);
                break;
            case LOADER_DISEASE:
                diseaseAdapter.swapCursor(null);
                break;
            case LOADER_WEEDS:
                weedsAdapter.swapCursor(null);
                break;
            case LOADER_NUTRITION:
                nutritionAdapter.swapCursor(null);
                break;
            default:
                throw new UnsupportedOperationException("Unknown loader id: " + loader.getId());
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // The current visibility of each detail view is the only open or closed state kept. Each
        // text or list header toggles its own view and arrow through the show and hide helpers.
        // Insect, disease and weed headers are only enabled when their data exists, which keeps a
        // click from reaching a missing view.
        switch (v.getId())
        {
            case R.id.txt_land_requirement_for:
                if (landRequireText.getVisibility() == View.VISIBLE)
                {
                    hideText(landRequireText, landRequirementImage);
                }
                else
                {
                    showText(landRequireText,landRequirementImage);
                }
                break;

            case R.id.txt_land_preparation_for:
                if (landPreparationText.getVisibility() == View.VISIBLE)
                {
                    hideText(landPreparationText, landPreparationImage);
                }
                else
                {
                    showText(landPreparationText,landPreparationImage);
                }
                break;
            case R.id.txt_fertilizer_for:
                if (fertilizerText.getVisibility() == View.VISIBLE)
                {
                    hideText(fertilizerText, fertilizerImage);
                }
                else
                {
                    showText(fertilizerText,fertilizerImage);
                }
                break;
            case R.id.txt_seed_for:
                if (seedText.getVisibility() == View.VISIBLE)
                {
                    hideText(seedText, seedImage);
                }
                else
                {
                    showText(seedText,seedImage);
                }
                break;
            case R.id.txt_sowing_for:
                if (sowingText.getVisibility() == View.VISIBLE)
                {
                    hideText(sowingText, sowingImage);
                }
                else
                {
                    showText(sowingText,sowingImage);
                }
                break;
            case R.id.txt_water_for:
                if (waterText.getVisibility() == View.VISIBLE)
                {
                    hideText(waterText, waterImage);
                }
                else
                {
                    showText(waterText,waterImage);
                }
                break;
            case R.id.txt_insect:
                if (insectsList.getVisibility() == View.VISIBLE)
                {
                    hideList(insectsList, insectImage);
                }
                else
                {
                    showList(insectsList, insectImage);
                }
                break;
            case R.id.txt_disease:
                if (diseasesList.getVisibility() == View.VISIBLE)
                {
                    hideList(diseasesList, diseaseImage);
                    // Disease and weed toggles move focus to the header when collapsing and to the
                    // list when expanding; the insect toggle does not move focus.
                    diseaseText.requestFocus();
                }
                else
                {
                    showList(diseasesList, diseaseImage);
                    diseasesList.requestFocus();
                }
                break;
            case R.id.txt_weed:
                if (weedsList.getVisibility() == View.VISIBLE)
                {
                    hideList(weedsList, weedsImage);
                    weedText.requestFocus();
                }
                else
                {
                    showList(weedsList, weedsImage);
                    weedsList.requestFocus();
                }
                break;
            case R.id.txt_crop_problems:
                // Closing a group never touches the other one. Opening a group closes the other if
                // it is open. Example: from the initial state with both open, tapping problems
                // closes only problems; tapping it again reopens problems and closes cultivation
                // practices.
                if(problemLayout.getVisibility()    ==  View.VISIBLE)
                {
                    problemLayout.setVisibility(View.GONE);
                    ViewAnimationHelper.showAnimated(cropProblemsImage, getActivity(), R.anim.anti_rotate, 200);
                }
                else
                {
                    problemLayout.setVisibility(View.VISIBLE);
                    ViewAnimationHelper.showAnimated(cropProblemsImage, getActivity(), R.anim.rotate, 200);
                    if(cultivationPracticesLayout.getVisibility()   ==  View.VISIBLE)
                    {
                        cultivationPracticesLayout.setVisibility(View.GONE);
                        ViewAnimationHelper.showAnimated(cultivationPracticesImage, getActivity(), R.anim.anti_rotate, 200);
                    }
                }
                break;
            case R.id.txt_cultivation_practice:
                // Same accordion rule as the problems case, with the two layouts and their arrows
                // swapped.
                if(cultivationPracticesLayout.getVisibility()   ==  View.VISIBLE)
                {
                    cultivationPracticesLayout.setVisibility(View.GONE);
                    ViewAnimationHelper.showAnimated(cultivationPracticesImage, getActivity(), R.anim.anti_rotate, 200);
                }
                else
                {
                    cultivationPracticesLayout.setVisibility(View.VISIBLE);
                    ViewAnimationHelper.showAnimated(cultivationPracticesImage, getActivity(), R.anim.rotate, 200);
                    if(problemLayout.getVisibility() ==  View.VISIBLE)
                    {
                        problemLayout.setVisibility(View.GONE);
                        ViewAnimationHelper.showAnimated(cropProblemsImage, getActivity(), R.anim.anti_rotate, 200);
                    }
                }
                break;
            case R.id.txt_nutrition_disorder:
                // The chart link is shown together with the nutrition list, so its visibility tracks the expanded state
                if(viewChartText.getVisibility() ==  View.VISIBLE)
                {
                    hideList(nutritionList, nutritionImage);
                    viewChartText.setVisibility(View.GONE);
                    nutritionDisorderText.requestFocus();
                }
                else
                {
                    // The list is only shown once a cursor has been delivered and it has rows.
                    // With no rows, the arrow still rotates and the chart link still appears, so
                    // the section reads as expanded without a list.
                    if(nutritionAdapter.getCursor()   !=  null && nutritionAdapter.getItemCount()   >   0)
                    {
                        showList(nutritionList, nutritionImage);
                    }
                    else
                    {
                        ViewAnimationHelper.showAnimated(nutritionImage, getActivity(), R.anim.rotate, 200);
                    }
                    viewChartText.setVisibility(View.VISIBLE);
                    viewChartText.requestFocus();
                }
                break;
            case R.id.txt_view_chart:
                // Opens the chart screen with no extras, so ImageActivity shows the same chart for
                // every crop.
                Intent intent = new Intent(getActivity(), ImageActivity.class);
                getActivity().startActivity(intent);
        }

    }

    /**
     * The four helpers pair a visibility change with the arrow rotation: rotate on expand and
     * anti_rotate on collapse. Every section toggle in onClick goes through them, except the two
     * group layouts, which call ViewAnimationHelper directly, and the empty nutrition case.
     */
    private void showText(TextView text, ImageView imageView) {
        text.setVisibility(View.VISIBLE);
        ViewAnimationHelper.showAnimated(imageView, getActivity(), R.anim.rotate, 200);
    }

    private void hideText(TextView text, ImageView imageView) {
        text.setVisibility(View.GONE);
        ViewAnimationHelper.showAnimated(imageView, getActivity(), R.anim.anti_rotate, 200);
    }

    private void showList(RecyclerView recyclerView, ImageView imageView) {
        recyclerView.setVisibility(View.VISIBLE);
        ViewAnimationHelper.showAnimated(imageView, getActivity(), R.anim.rotate, 200);
    }


    private void hideList(RecyclerView recyclerView, ImageView imageView)
    {
        recyclerView.setVisibility(View.GONE);
        ViewAnimationHelper.showAnimated(imageView, getActivity(), R.anim.anti_rotate, 200);
    }
}
