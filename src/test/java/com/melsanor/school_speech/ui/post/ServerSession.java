/*
 * Starts an ApiServer on construction and, in the constructor, runs the handshake, asks for an SMS
 * code for the given mobile, logs in with the code the server last issued and hands the user to
 * SessionHelper, so every later call runs as that user. newPostWithPicture uploads a temp file
 * through SpeechRepository, polls until its callback stores an outcome, then submits a post that
 * refers to the returned file id. call forwards to GatewayCalls, and stop shuts the server down.
 */
package com.melsanor.school_speech.ui.post;



import com.blankj.utilcode.util.Utils;
import com.melsanor.comm_core.net.BaseModel;
import com.melsanor.school_common_lib.DefaultModelCallbacks;
import com.melsanor.school_common_lib.entity.LoginUserInfo;
import com.melsanor.school_common_lib.entity.params.CommonParamsEntity;
import com.melsanor.school_common_lib.entity.params.PostEntity;
import com.melsanor.school_speech.GatewayCalls;
import com.melsanor.school_speech.entity.PostSubmitEntity;
import com.melsanor.school_speech.entity.UploadEntity;
import com.melsanor.school_speech.post.SessionHelper;
import com.melsanor.school_speech.post.SpeechRepository;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.subjects.PublishSubject;
import localserver.ApiServer;

/** The API server stand-in, the app's session with it (handshake and a seeded user's log-in), and its requests awaited. */
final class ServerSession {
    final ApiServer server = new ApiServer().start();

    ServerSession(String mobile) {
        Utils.getApp();
        GatewayCalls.handshake(server);
        call("sms.send", CommonParamsEntity.ParamsBean.create().setType("1").setMobile(mobile));
        // The captcha is read from the server's last SMS code for this mobile, so the sms.send
        // call above must come first.
        LoginUserInfo user = call("user.login", CommonParamsEntity.ParamsBean.create().setMobile(mobile)
                .setCaptcha(server.lastSmsCode(mobile)));
        SessionHelper.onLoginSuccess(user);
    }

    /** A post of the logged-in user with one uploaded picture; its id. */
    String newPostWithPicture(String title) throws IOException {
        File png = File.createTempFile("pic", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The file holds only the four-byte start of the PNG signature, not a whole image.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        AtomicReference<Object> up = new AtomicReference<>();
        SpeechRepository.getInstance().uploadImage(png, PublishSubject.create(), callbacks(up));
        // Any of the three callback outcomes ends the wait; on a failure the stored value is a
        // BaseModel or Throwable, and the cast below throws ClassCastException.
        GatewayCalls.waitFor(() -> up.get() != null);
        PostEntity file = new PostEntity();
        file.file_id = ((UploadEntity) up.get()).file_id;
        // The width and height are fixed strings and do not come from the file.
        file.width = "300";
        file.height = "200";
        PostSubmitEntity post = call("post.submit", CommonParamsEntity.ParamsBean.create().setTitle(title)
                .setContent(title + "的内容").setType("1").setFiles(Collections.singletonList(file)));
        return post.post.post_id;
    }

    <T> T call(String method, CommonParamsEntity.ParamsBean params) {
        // T is inferred from the caller's target type, so a mismatched type fails with
        // ClassCastException at the caller's assignment.
        return GatewayCalls.call(method, params);
    }

    /**
     * Success, exception and error all write into the same reference, so a poller sees whichever
     * outcome arrived last.
     */
    private static <T> DefaultModelCallbacks<T> callbacks(AtomicReference<Object> out) {
        return new DefaultModelCallbacks<T>() {
            @Override
            public void onSuccess(T data) {
                out.set(data);
            }

            @Override
            public void onException(BaseModel baseModel) {
                out.set(baseModel);
            }

            @Override
            public void onError(Throwable e) {
                out.set(e);
            }
        };
    }

    void stop() {
        server.stop();
    }
}
