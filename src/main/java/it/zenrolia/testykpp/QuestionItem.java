/*
 * Holds the display data of one review row: the status text and its color, the question text and
 * image, the five option texts, and a fill color and a text color for each option. LearnAnswers
 * fills it through the setters and the list adapter reads it back through the getters. Nothing
 * beyond storing values happens here. Colors are packed ARGB ints as produced by
 * android.graphics.Color.
 */
package it.zenrolia.testykpp;

import android.graphics.drawable.Drawable;

class QuestionItem  {
    /**
     * Unset strings stay null, and unset colors stay 0, which as an ARGB int is fully transparent.
     * LearnAnswers sets every field except the image explicitly.
     */
    private String status,question, a, b, c, d, e;
    private int btn_a_color,btn_b_color,btn_c_color,btn_d_color,btn_e_color,status_color;
    private int btn_a_text_color,btn_b_text_color,btn_c_text_color,btn_d_text_color,btn_e_text_color;
    /**
     * Stays null when LearnAnswers could not open the question's asset, so readers must allow a
     * missing image.
     */
    private Drawable question_image;


    // setter
    public void setStatus(String status) {
        this.status = status;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setA(String a) {
        this.a = a;
    }

    public void setB(String b) {
        this.b = b;
    }

    public void setC(String c) {
        this.c = c;
    }

    public void setD(String d) {
        this.d = d;
    }

    public void setE(String e) {
        this.e = e;
    }

    public void setColorA(int btn_a_color) {
        this.btn_a_color = btn_a_color;
    }

    public void setColorB(int btn_b_color) {
        this.btn_b_color = btn_b_color;
    }

    public void setColorC(int btn_c_color) {
        this.btn_c_color = btn_c_color;
    }

    public void setColorD(int btn_d_color) {
        this.btn_d_color=btn_d_color;
    }

    /**
     * The color shown with the status text: green for a correct answer and red for a wrong one in
     * LearnAnswers.
     */
    public void setColorStatus(int status_color) {
        this.status_color = status_color;
    }

    public void setColorE(int btn_e_color) {
        this.btn_e_color = btn_e_color;
    }


    // getter

    public String getStatus() {
        return status;
    }

    public String getQuestion() {
        return question;
    }

    public String getA() {
        return a;
    }

    public String getB() {
        return b;
    }

    public String getC() {
        return c;
    }

    public String getD() {return d;}

    public String getE() {return e;}

    public int getColorA() {
        return btn_a_color;
    }

    public int getColorB() {
        return btn_b_color;
    }

    public int getColorC() {
        return btn_c_color;
    }

    public int getColorD() {return btn_d_color;}

    public int getColorE() {return btn_e_color;}

    public int getColorStatus() {
        return status_color;
    }

    /**
     * Text colors are kept apart from fill colors, which lets LearnAnswers switch a repainted
     * option to black text over green or red while the others keep white text.
     */
    public void setColorTextA(int btn_a_text_color) {
        this.btn_a_text_color = btn_a_text_color;
    }

    public void setColorTextB(int btn_b_text_color) {
        this.btn_b_text_color = btn_b_text_color;
    }

    public void setColorTextC(int btn_c_text_color) {
        this.btn_c_text_color = btn_c_text_color;
    }

    public void setColorTextD(int btn_d_text_color) {
        this.btn_d_text_color = btn_d_text_color;
    }

    public void setColorTextE(int btn_e_text_color) {
        this.btn_e_text_color = btn_e_text_color;
    }

    public int getColorTextA() {
        return btn_a_text_color;
    }

    public int getColorTextB() {
        return btn_b_text_color;
    }

    public int getColorTextC() {
        return btn_c_text_color;
    }

    public int getColorTextD() {
        return btn_d_text_color;
    }

    public int getColorTextE() {
        return btn_e_text_color;
    }

    public void setQuestionImage(Drawable d){
        this.question_image = d;
    }

    public Drawable getQuestionImage(){
        return question_image;
    }

}
