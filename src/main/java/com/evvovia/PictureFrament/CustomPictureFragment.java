package com.evvovia.PictureFrament;

import androidx.recyclerview.widget.RecyclerView;

import com.evvovia.Adapter.ChatImageAdapter;
import com.evvovia.Model.SendImageModel;
import com.evvovia.Url;

import java.util.List;

import org.json.JSONObject;

/**
 * Page of the picture panel with my saved pictures (image/sendimage) behind the add tile, in
 * Url.manageImageModel, the list ManagePicturesActivity edits. ChatImageAdapter sends a tapped one
 * where Url.manageImageStatus says.
 */
public class CustomPictureFragment extends NetworkPictureFragment {
    @Override
    boolean isFirst() {
        // On first use the add tile goes in before page 1, as in ManagePicturesActivity.
        if (Url.manageImageModel.size() > 0) {
            return false;
        }
        Url.manageImageModel.add(new SendImageModel("{\"img_id\":\"0\",\"user_id\":0,\"img_url\":\"tianjia_image\",\"create_time\":0}"));
        return true;
    }

    @Override
    RecyclerView.Adapter<?> adapter(RecyclerView mRecycler) {
        // ManagePicturesActivity.onPause puts the edited list back into this grid: with
        // Url.chatImageAdapter in the chats, with Url.sendImageAdapter in the comment boxes.
        Url.chatImageRecycler = Url.sendComImageRecycler = mRecycler;
        return Url.chatImageAdapter = new ChatImageAdapter(getContext(), Url.manageImageModel);
    }

    @Override
    List<?> list() {
        return Url.manageImageModel;
    }

    @Override
    void add(JSONObject row) {
        Url.manageImageModel.add(new SendImageModel(row.toString()));
    }

    @Override
    String url() {
        return "https://app-server.example/api/image/sendimage";
    }

    @Override
    int nextPage() {
        return Url.managePage++;
    }
}
