package com.obvalor.amp2.amplayer.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obvalor.amp2.amplayer.AV_PlayScreenActivity;
import com.obvalor.amp2.amplayer.AmpBaseActivity;
import com.obvalor.amp2.amplayer.ConstantNameValue.AudioInfo;
import com.obvalor.amp2.amplayer.ConstantNameValue.ListData;
import com.obvalor.amp2.amplayer.ConstantNameValue.MediaInfo;
import com.obvalor.amp2.amplayer.ConstantNameValue.VideoInfo;
import com.obvalor.amp2.amplayer.ConstantNameValue.customConstants;
import com.obvalor.amp2.amplayer.DataBindAdapter.AdapterBrowseRecyclerview;
import com.obvalor.amp2.amplayer.Interfaces.CheckBoxClickListener;
import com.obvalor.amp2.amplayer.Interfaces.RecreateListAfterDelete;
import com.obvalor.amp2.amplayer.R;
import com.obvalor.amp2.amplayer.SharedPreferences.SharedPreferenceUtil;
import com.obvalor.amp2.amplayer.Util.ExtendedDataHolder;
import com.obvalor.amp2.amplayer.Util.FileUtil;
import com.obvalor.amp2.amplayer.Util.MsgUtil;
import com.obvalor.amp2.amplayer.ivPagerScreenActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Folder browser starting at the external storage root. Folders come first, then files, each by
 * name. Checked rows can be deleted, renamed, or copied / moved into the folder opened next.
 */
public class BrowseFragment extends Fragment implements RecreateListAfterDelete {

    private static final String PARENT = "..";
    private static final int MENU_PASTE = 5;

    private static BrowseFragment fragmentInstance;

    private RecyclerView recyclerView;
    private String rootPath;
    private String currentPath;             // always ends with "/"
    private ArrayList<ListData> dataList;
    private boolean showCheck;
    private boolean[] checkList;
    private ArrayList<String> pendingPaths = new ArrayList<>();
    private int pendingMode = FileUtil.FILE_BROWSE;

    public static BrowseFragment getFragmentInstance() {
        return fragmentInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return recyclerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fragmentInstance = this;
        // Like the grids, the browser reads the media store afresh each time it opens.
        AmpBaseActivity.isAudioScanCompleted = AmpBaseActivity.isVideoScanCompleted = AmpBaseActivity.isGalleryScanCompleted = false;
        AmpBaseActivity.getAudioItems(getActivity(), recyclerView);
        AmpBaseActivity.getVideoItems(getActivity(), recyclerView);
        AmpBaseActivity.getGalleryItems(getActivity(), recyclerView);
        rootPath = Environment.getExternalStorageDirectory().getPath() + "/";
        currentPath = rootPath;
        listFolder();
    }

    @Override
    public void onDestroy() {
        if (fragmentInstance == this) fragmentInstance = null;
        super.onDestroy();
    }

    /**
     * Reads currentPath from disk and shows it; a ".." row leads up while below the start folder.
     */
    private void listFolder() {
        ArrayList<ListData> folders = new ArrayList<>();
        ArrayList<ListData> files = new ArrayList<>();
        File[] entries = new File(currentPath).listFiles();
        if (entries != null) {
            for (File f : entries) {
                if (f.isDirectory()) folders.add(new ListData(0, f.getName(), 0));
                else files.add(new ListData(MediaInfo.avFileType(f.getName()), f.getName(), f.length()));
            }
        }
        Collections.sort(folders, ListData.FileNameComparatorAsc);
        Collections.sort(files, ListData.FileNameComparatorAsc);
        dataList = new ArrayList<>();
        if (!currentPath.equals(rootPath)) dataList.add(new ListData(0, PARENT, 0));
        dataList.addAll(folders);
        dataList.addAll(files);
        checkList = new boolean[dataList.size()];
        getActivity().setTitle(currentPath);
        showList();
    }

    private void showList() {
        Bundle bundle = new Bundle();
        bundle.putString("CURRENT_PATH", currentPath);
        bundle.putInt("BROWSE_MODE", MediaInfo.MODE_ALL);
        bundle.putParcelableArrayList("LIST_DATA", dataList);
        bundle.putBoolean("SHOW_CHECK", showCheck);
        bundle.putBooleanArray("CHECK_LIST", checkList);
        AdapterBrowseRecyclerview adapter = new AdapterBrowseRecyclerview(getActivity(), bundle);
        adapter.setRowClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = recyclerView.getChildAdapterPosition(v);
                if (position != RecyclerView.NO_POSITION) openItem(position);
            }
        });
        adapter.setCheckBoxClickListener(new CheckBoxClickListener() {
            @Override
            public void onClickedCheckBox(View view, int position) {
                checkList[position] = !checkList[position];
                getActivity().supportInvalidateOptionsMenu();
            }
        });
        recyclerView.setAdapter(adapter);
        getActivity().supportInvalidateOptionsMenu();
    }

    private void openItem(int position) {
        ListData ld = dataList.get(position);
        String path = currentPath + ld.getName();
        switch (ld.getType()) {
            case 0:
                currentPath = PARENT.equals(ld.getName()) ? new File(currentPath).getParent() + "/" : path + "/";
                listFolder();
                break;
            case 1:
            case 2:
            case 3:
                playMedia(ld.getType(), path);
                break;
            default:
                MsgUtil.M("Support file type ;\n\nAudio, Video, Image files");
                break;
        }
    }

    /**
     * Hands the folder's media of the tapped type, as the media store knows them, to the player
     * or the image viewer.
     */
    private void playMedia(int type, String path) {
        ArrayList<AudioInfo> audios = new ArrayList<>();
        ArrayList<VideoInfo> videos = new ArrayList<>();
        ArrayList<String> images = new ArrayList<>();
        int index = -1;
        for (ListData ld : dataList) {
            if (ld.getType() != type) continue;
            String p = currentPath + ld.getName();
            int count = audios.size() + videos.size() + images.size();
            if (type == 1 && AmpBaseActivity.audioItems != null) {
                for (AudioInfo ai : AmpBaseActivity.audioItems) if (p.equals(ai.getMusicPathName())) { audios.add(ai); break; }
            } else if (type == 2 && AmpBaseActivity.videoItems != null) {
                for (VideoInfo vi : AmpBaseActivity.videoItems) if (p.equals(vi.getPath())) { videos.add(vi); break; }
            } else if (type == 3) {
                images.add(p);
            }
            // Only a file the media store knows was added; an unknown one leaves index at -1.
            if (p.equals(path) && audios.size() + videos.size() + images.size() > count) index = count;
        }
        if (index < 0 || index >= audios.size() + videos.size() + images.size()) {
            MsgUtil.M("Media Not Found");
            return;
        }
        Intent intent;
        if (type == 3) {
            ExtendedDataHolder.getInstance().putExtra("paths", images);
            intent = new Intent(getActivity(), ivPagerScreenActivity.class);
            intent.putExtra("position", index);
            intent.putExtra("imageSlideShow", SharedPreferenceUtil.getImageSlideshow(getActivity()));
            intent.putExtra("imageRotate", SharedPreferenceUtil.getImageRotate(getActivity()));
            intent.putExtra("imageInfo", SharedPreferenceUtil.getImageInfo(getActivity()));
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt(customConstants.MEDIA_TYPE, type);
            bundle.putInt(customConstants.CLICKED_INDEX, index);
            if (type == 1) {
                ExtendedDataHolder.getInstance().putExtra(customConstants.ITEM_LIST, audios);
                bundle.putInt(customConstants.PLAY_POSITION, 0);
            } else {
                bundle.putParcelableArrayList(customConstants.ITEM_LIST, videos);
            }
            intent = new Intent(getActivity(), AV_PlayScreenActivity.class);
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    private ArrayList<String> checkedPaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; showCheck && i < dataList.size(); i++) {
            if (checkList[i] && !PARENT.equals(dataList.get(i).getName())) paths.add(currentPath + dataList.get(i).getName());
        }
        return paths;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.add(Menu.NONE, FileUtil.FILE_DELETE, Menu.NONE, "Delete");
        menu.add(Menu.NONE, FileUtil.FILE_COPY, Menu.NONE, "Copy");
        menu.add(Menu.NONE, FileUtil.FILE_MOVE, Menu.NONE, "Move");
        menu.add(Menu.NONE, FileUtil.FILE_RENAME, Menu.NONE, "Rename");
        menu.add(Menu.NONE, MENU_PASTE, Menu.NONE, "Paste");
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        int checked = checkedPaths().size();
        menu.findItem(R.id.menu_select).setVisible(true);
        menu.findItem(FileUtil.FILE_DELETE).setVisible(checked > 0);
        menu.findItem(FileUtil.FILE_COPY).setVisible(checked > 0);
        menu.findItem(FileUtil.FILE_MOVE).setVisible(checked > 0);
        menu.findItem(FileUtil.FILE_RENAME).setVisible(checked == 1);
        menu.findItem(MENU_PASTE).setVisible(canPaste());
    }

    /**
     * Paste is offered only away from the folder the pending files came from; there a copy onto
     * itself would empty each file.
     */
    private boolean canPaste() {
        return !pendingPaths.isEmpty() && !currentPath.equals(new File(pendingPaths.get(0)).getParent() + "/");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        final ArrayList<String> paths = checkedPaths();
        if (id == R.id.menu_select) {
            showCheck = !showCheck;
            checkList = new boolean[dataList.size()];
            showList();
        } else if (id == FileUtil.FILE_DELETE && !paths.isEmpty()) {
            new AlertDialog.Builder(getActivity())
                    .setTitle("Delete " + paths.size() + " file(s)?")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            FileUtil.deleteFiles(getActivity(), paths);
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .show();
        } else if ((id == FileUtil.FILE_COPY || id == FileUtil.FILE_MOVE) && !paths.isEmpty()) {
            pendingPaths = paths;
            pendingMode = id;
            showCheck = false;
            showList();
        } else if (id == MENU_PASTE && canPaste()) {
            String target = currentPath.substring(0, currentPath.length() - 1);
            if (pendingMode == FileUtil.FILE_MOVE) FileUtil.moveFiles(getActivity(), pendingPaths, target);
            else FileUtil.copyFiles(getActivity(), pendingPaths, target);
            pendingPaths = new ArrayList<>();
            pendingMode = FileUtil.FILE_BROWSE;
            listFolder();
        } else if (id == FileUtil.FILE_RENAME && paths.size() == 1) {
            renameDialog(paths.get(0));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void renameDialog(final String path) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog, null);
        final EditText userInput = view.findViewById(R.id.editTextDialogUserInput);
        userInput.setText(new File(path).getName());
        new AlertDialog.Builder(getActivity())
                .setTitle("Rename")
                .setView(view)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (!FileUtil.renameFile(getActivity(), path, currentPath + userInput.getText().toString()))
                            MsgUtil.M("Rename failed");
                        showCheck = false;
                        listFolder();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * FileUtil.deleteFiles calls this once the batch is done.
     */
    @Override
    public void reCreateRecyclerViewAfterDelete() {
        showCheck = false;
        listFolder();
    }
}
