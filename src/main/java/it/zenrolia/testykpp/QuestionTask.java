package it.zenrolia.testykpp;

/**
 * One question row: its _id, the text, the five options, the letter of the right option, the
 * number shown to the user and the image asset name ("" when there is none).
 */
public class QuestionTask {
    private final long id;
    private final String question;
    private final String a;
    private final String b;
    private final String c;
    private final String d;
    private final String e;
    private final String answer;
    private final String number;
    private final String image;

    public QuestionTask(long id, String question, String a, String b, String c, String d, String e, String answer, String number, String image) {
        this.id = id;
        this.question = question;
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.answer = answer;
        this.number = number;
        this.image = image;
    }

    public long getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public String getA() { return a; }

    public String getB() { return b; }

    public String getC() { return c; }

    public String getD() { return d; }

    public String getE() { return e; }

    public String getAnswer() {
        return answer;
    }

    public String getNumber() {
        return number;
    }

    public String getImage() {
        return image;
    }
}
