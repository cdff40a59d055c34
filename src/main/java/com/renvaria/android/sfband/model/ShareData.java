package com.renvaria.android.sfband.model;

import java.io.Serializable;

/**
 * Plain holder for share content: title, message, URL, image path, text, subject, email, phone,
 * link, image and an int score. It has no Gson annotations and no logic, and each field just goes
 * through its getter and setter. score defaults to 0 and every string defaults to null until set.
 */
public class ShareData implements Serializable {
    String title;
    String message;
    String url;
    String imagePath;
    String shareText;
    String subject;
    String email;
    String phone;
    int score;
    String shareLink;
    String shareImage;

    public String getTitle() {
        return title;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public String getShareImage() {
        return shareImage;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    public int getScore() {
        return score;
    }
}
