/*
 * Shows every queried photo in a three-column grid, where tapping opens a detail screen and the
 * checkbox adds or removes that photo from the App send set. onCreate starts the asynchronous
 * query, and result replaces the list contents and hides the progress bar. A checkbox change also
 * refreshes the sibling album fragment, found by the tag the activity stores, and notifies the
 * host activity through mCallback.
 */
package com.pelmetor.sharetransferfile.activities.send.images;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.guo.duoduo.p2pmanager.p2pentity.P2PFileInfo;
import com.pelmetor.sharetransferfile.App;
import com.pelmetor.sharetransferfile.R;
import com.pelmetor.sharetransferfile.activities.send.BaseSendFragment;
import com.pelmetor.sharetransferfile.activities.send.images.adapters.SendImagesDateAdapter;
import com.pelmetor.sharetransferfile.query_file.PhotoAsyncQueryHandler;

import java.util.ArrayList;

public class SendImagesDateFragment extends BaseSendFragment implements SendImagesDateAdapter.OnPhotoDateClickListener, PhotoAsyncQueryHandler.QueryComplete {

    private static final String ARG_SECTION_NUMBER = "AlbumPhotoFragment";

    private RecyclerView recyclerView;
    /**
     * The adapter holds this same instance, so result refills it in place rather than replacing
     * the reference.
     */
    private ArrayList<P2PFileInfo> picList = new ArrayList<>();
    private SendImagesDateAdapter photoAdapter = null;
    ProgressBar progressBar;

    private IFragmentToActivity mCallback;

    public SendImagesDateAdapter getPhotoAdapter() {
        return photoAdapter;
    }

    public static SendImagesDateFragment newInstance() {
        return new SendImagesDateFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mCallback = (IFragmentToActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement IFragmentToActivity");
        }
    }

    @Override
    public void onDetach() {
        mCallback = null; // avoid leaking the activity
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // As in the album fragment, result touches photoAdapter and progressBar, so it must arrive
        // after onCreateView has run.
        queryPhotos();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Selections may change in the album tab or the detail screen, so the grid redraws its
        // checkboxes on every resume; photoAdapter exists by then because onCreateView precedes
        // onResume.
        photoAdapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_send_images_date, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerAlbumDetail);
        photoAdapter = new SendImagesDateAdapter(getActivity(), picList, this);
        progressBar = rootView.findViewById(R.id.progressBar);
        recyclerView.setAdapter(photoAdapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        photoAdapter.notifyDataSetChanged();
        return rootView;
    }

    private final int CODE_GO_DETAIL = 121;
    @Override
    public void onPhotoClick(View view, int position) {
        Intent intent = new Intent(getActivity(), ImagesDetailActivity.class);
        // position indexes picList in query order, the order the adapter displays.
        String picPath = picList.get(position).getPath();
        intent.putExtra(ImagesDetailActivity.ARG_PATH, picPath);
        // onActivityResult refreshes for any request code, so a selection changed in the detail
        // screen shows on return.
        startActivityForResult(intent, CODE_GO_DETAIL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCheckboxClick(View view, int position, boolean isCheck) {
        P2PFileInfo model = picList.get(position);
        App.addOrRemoveSendFile(model, isCheck);

        // The album fragment stores this tag in its onViewCreated; until it has a view, the lookup
        // returns null and the refresh is skipped.
        String tagAlbum = ((SendImagesActivity)getActivity()).getTagAlbum();
        SendImagesAlbumFragment albumFragment = (SendImagesAlbumFragment)
                getActivity().getSupportFragmentManager().findFragmentByTag(tagAlbum);
        if (albumFragment != null) albumFragment.getAlbumAdapter().notifyDataSetChanged();
        mCallback.onSelectFileSendChanged();
    }

    private void queryPhotos () {
        PhotoAsyncQueryHandler photoHandler = new PhotoAsyncQueryHandler(getContext().getContentResolver(), this);
        photoHandler.queryAll();
    }

    @Override
    public void result(ArrayList<P2PFileInfo> photos) {
        // Clearing first keeps a repeated result from duplicating photos in the grid.
        picList.clear();
        picList.addAll(photos);
        photoAdapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((SendImagesActivity)getActivity()).setTagDate(getTag());
    }
}
