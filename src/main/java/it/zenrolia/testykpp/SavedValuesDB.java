/*
 * Plain holder for one saved test result: question count, correct and incorrect counts, time,
 * status, the user's questions and answers as strings, and a database selection string. Every
 * field except id is final and set only by the constructor, so id is the only value that can
 * change afterwards.
 */
package it.zenrolia.testykpp;

public class SavedValuesDB {

    /**
     * Only mutable field; setId replaces it after construction.
     */
    private long id;
    private final Integer question_number;
    private final Integer correct_answers;
    private final Integer incorrect_answers;
    private final String user_answers;
    private final String user_questions;
    private final Long time;
    private final Integer status;
    private final String dbselect;

    /**
     * The argument order differs from the field order: user_questions comes before user_answers,
     * and both follow time and status, so swapping two String arguments compiles silently.
     */
    public SavedValuesDB(long id, Integer question_number, Integer correct_answers, Integer incorrect_answers, Long time, Integer status, String user_questions, String user_answers, String dbselect) {
        this.id = id;
        this.question_number = question_number;
        this.correct_answers = correct_answers;
        this.incorrect_answers = incorrect_answers;
        this.user_answers = user_answers;
        this.user_questions = user_questions;
        this.time = time;
        this.status = status;
        this.dbselect = dbselect;
    }

    public long getId() {
        return id;
    }
    public void setId(long id) { this.id = id; }

    /**
     * Getters return the boxed values as stored, so a null passed in comes back as null and throws
     * NullPointerException if a caller unboxes it.
     */
    public Integer getQuestionNumber() {
        return question_number;
    }

    public Integer getCorrectAnswers() {
        return correct_answers;
    }

    public Integer getIncorrectAnswers() {
        return incorrect_answers;
    }

    public Long getTime() { return time; }

    public Integer getStatus() { return status; }

    public String getUserAnswers() { return user_answers; }

    public String getUserQuestions() { return user_questions; }

    public String getDbselect() { return dbselect; }

    }
