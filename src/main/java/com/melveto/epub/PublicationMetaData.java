/*
 * Holds the title, creator and publisher passed in at construction; the fields are set only there
 * and have no setters, so each instance keeps its three values unchanged.
 */
package com.melveto.epub;

/**
 * The publication's dc:title, dc:creator and dc:publisher from the OPF metadata.
 */
public class PublicationMetaData {
    private String title;
    private String creator;
    private String publisher;

    public PublicationMetaData(String title, String creator, String publisher) {
        this.title = title;
        this.creator = creator;
        this.publisher = publisher;
    }

    public String getTitle() {
        return title;
    }

    public String getCreator() {
        return creator;
    }

    public String getPublisher() {
        return publisher;
    }
}
