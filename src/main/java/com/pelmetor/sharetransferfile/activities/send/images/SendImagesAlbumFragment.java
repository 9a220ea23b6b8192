/*
 * Lists the device's photos grouped into albums, one per parent directory, and lets the user open
 * an album or check a whole album for sending. onCreate starts an asynchronous photo query. Its
 * result callback groups the photos, sorts the albums and refreshes the list. Checking an album
 * adds or removes the directory entry and every photo in it from the App send set. It then
 * refreshes the sibling date fragment, found by the tag the activity stores, and tells the host
 * activity through mCallback.
 */
package com.pelmetor.sharetransferfile.activities.send.images;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.guo.duoduo.p2pmanager.p2pentity.P2PFileInfo;
import com.pelmetor.sharetransferfile.App;
import com.pelmetor.sharetransferfile.R;
import com.pelmetor.sharetransferfile.activities.send.BaseSendFragment;
import com.pelmetor.sharetransferfile.activities.send.images.adapters.SendImagesAlbumAdapter;
import com.pelmetor.sharetransferfile.query_file.PhotoAsyncQueryHandler;
import com.pelmetor.sharetransferfile.query_file.model.AlbumImagesFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendImagesAlbumFragment extends BaseSendFragment implements SendImagesAlbumAdapter.OnClickAlbumInterface, PhotoAsyncQueryHandler.QueryComplete {
    private RecyclerView recyclerView;
    /**
     * The adapter is given this same list instance, so albums added in result appear once
     * notifyDataSetChanged runs; result appends without clearing it.
     */
    private List<AlbumImagesFile> albumList = new ArrayList<>();
    private SendImagesAlbumAdapter albumAdapter = null;
    private ProgressBar progressBar;

    private IFragmentToActivity mCallback;

    public static SendImagesAlbumFragment newInstance() {
        return new SendImagesAlbumFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The query starts before any view exists, yet result uses albumAdapter and progressBar,
        // which onCreateView creates, so the result must arrive after onCreateView.
        queryPhotos();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_send_images_date, container, false);

        recyclerView = rootView.findViewById(R.id.recyclerAlbumDetail);
        albumAdapter = new SendImagesAlbumAdapter(getActivity(), albumList, this);
        progressBar = rootView.findViewById(R.id.progressBar);
        recyclerView.setAdapter(albumAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        albumAdapter.notifyDataSetChanged();
        return rootView;
    }

    private final int CODE_GO_ALBUM = 123;
    @Override
    public void onViewAlbumPhotoListener(View view, int position) {
        // position indexes albumList in its sorted order, the same order the adapter shows.
        AlbumImagesFile album = albumList.get(position);
        Intent intent = new Intent(getActivity(), AlbumActivity.class);
        Bundle bundle = new Bundle();
        // Only the album's directory path is passed; AlbumActivity reads it back under ARG_SUB.
        bundle.putString(AlbumActivity.ARG_SUB, album.getSub());
        intent.putExtra(AlbumActivity.ARG_BUNDLE, bundle);
        // onActivityResult refreshes the list for any request code, so selections made inside the
        // album screen show up on return.
        startActivityForResult(intent, CODE_GO_ALBUM);
    }

    @Override
    public void onSelectAlbumPhotoListener(View view, int position, boolean isCheck) {
        AlbumImagesFile album = albumList.get(position);
        P2PFileInfo fileInfo = new P2PFileInfo();
        // The directory itself becomes a send entry carrying only its path, alongside each of its
        // photos, so unchecking removes both the directory and the photos.
        fileInfo.setPath(album.getSub());

        App.addOrRemoveSendFile(fileInfo, isCheck);

        for (P2PFileInfo model: album.getModels()) {
            App.addOrRemoveSendFile(model, isCheck);
        }

        // The date fragment records this tag in its own onViewCreated; findFragmentByTag gives
        // null if that fragment has no view yet, hence the null check.
        String tagDate = ((SendImagesActivity)getActivity()).getTagDate();
        SendImagesDateFragment dateFragment = (SendImagesDateFragment)
                getActivity().getSupportFragmentManager().findFragmentByTag(tagDate);
        if (dateFragment != null) dateFragment.getPhotoAdapter().notifyDataSetChanged();
        // mCallback is set in onAttach and cleared in onDetach, so this relies on the click
        // arriving while attached.
        mCallback.onSelectFileSendChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that lacks IFragmentToActivity fails here at attach time with a clearer
            // message, not later at the first selection.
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

    private void queryPhotos () {
        // getContext is available because onCreate runs after onAttach.
        PhotoAsyncQueryHandler photoHandler = new PhotoAsyncQueryHandler(getContext().getContentResolver(), this);
        photoHandler.queryAll();
    }

    @Override
    public void result(ArrayList<P2PFileInfo> photos) {
        // group photos by their parent directory
        Map<String, AlbumImagesFile> albums = new HashMap<>();
        for (P2PFileInfo model : photos) {
            String sub = model.getPath();
            // Paths without a parent directory are skipped: "a.jpg" gives -1 and "/a.jpg" gives 0,
            // so neither forms an album.
            if (sub.lastIndexOf("/") < 1) continue;
            // For "/sdcard/DCIM/Camera/x.jpg", sub becomes "/sdcard/DCIM/Camera" and the album
            // name below becomes "Camera".
            sub = sub.substring(0, sub.lastIndexOf("/")); // delete file name
            if (!albums.keySet().contains(sub)) {
                String album_name = sub.substring(sub.lastIndexOf("/") + 1, sub.length());
                albums.put(sub, new AlbumImagesFile(new ArrayList<P2PFileInfo>(), album_name, sub));
            }
            // Photos keep their query order within each album.
            albums.get(sub).getModels().add(model);
        }

        for (Map.Entry<String, AlbumImagesFile> entry : albums.entrySet()) {
            albumList.add(entry.getValue());
        }

        // HashMap order is arbitrary, so sorting on lowercased names gives case-insensitive
        // alphabetical order, with "beach" before "Camera".
        Collections.sort(albumList, new Comparator<AlbumImagesFile>() {
            @Override
            public int compare(AlbumImagesFile album1, AlbumImagesFile album2) {
                return album1.getAlbum_name().toLowerCase().compareTo(album2.getAlbum_name().toLowerCase());
            }
        });
        albumAdapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The refresh ignores requestCode and resultCode, so any returning activity redraws the
        // checkboxes.
        albumAdapter.notifyDataSetChanged();
    }

    public SendImagesAlbumAdapter getAlbumAdapter() {
        return albumAdapter;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((SendImagesActivity)getActivity()).setTagAlbum(getTag());
    }
}
