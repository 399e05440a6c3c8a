/*
 * Stand-in for LeanCloud's default feedback screen: a text field and a send button; the text is
 * posted (form field "content") to the stand-in server's api/feedback at the app's base URL.
 */
package com.avos.avoscloud.feedback;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenvero.gzrf.http.NewsService;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Unlike LeanCloud's screen, which lists the earlier feedback and the developer's replies, this
 * one shows no history: each send is one POST and nothing is read back.
 */
public class ThreadActivity extends Activity {

    private EditText contentText;
    private Button sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("意见反馈");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        contentText = new EditText(this);
        contentText.setHint("请输入反馈内容");
        contentText.setMinLines(4);
        sendButton = new Button(this);
        sendButton.setText("发送");
        layout.addView(contentText);
        layout.addView(sendButton);
        setContentView(layout);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String content = contentText.getText().toString().trim();
                if (content.length() == 0) {
                    Toast.makeText(ThreadActivity.this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                sendButton.setEnabled(false);
                final String url = NewsService.getBaseUrl() + "api/feedback";
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final boolean ok = send(url, content);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sendButton.setEnabled(true);
                                if (ok) {
                                    contentText.setText("");
                                }
                                Toast.makeText(ThreadActivity.this, ok ? "反馈已发送" : "发送失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }).start();
            }
        });
    }

    private static boolean send(String url, String content) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(("content=" + URLEncoder.encode(content, "UTF-8")).getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            conn.disconnect();
            return code >= 200 && code < 300;
        } catch (Exception e) {
            return false;
        }
    }
}
