/*
 * Holds one movie entry as eight strings: title, uploader name and image, type, description,
 * fenshu, cover image and a count.
 */
package com.evvovia.Model;

public class YIleMovieModel {

    public String movieTitle;
    public String movieUsername;
    public String movieType;
    public String movieDesc;
    public String movieFenshu;
    public String movieImage;
    public String movieUserimage;
    public String movieCount;

    /**
     * The fenshu comes first and the count last, while numeric-looking values stay strings.
     */
    public YIleMovieModel(String fenshu, String title, String type, String desc, String image, String userimage, String username,String count){

        this.movieTitle = title;
        this.movieType = type;
        this.movieDesc = desc;
        this.movieImage = image;
        this.movieUserimage = userimage;
        this.movieUsername = username;
        this.movieCount = count;
        this.movieFenshu = fenshu;
    }
}
