/*
 * Groups three callback interfaces for store-review work, each with a success method and a failure
 * method taking a message; only the review-info request delivers a ReviewInfo on success.
 */
package com.priterex.essentialkit.ratemyapp;

import com.google.android.play.core.review.ReviewInfo;

public class IStoreReview
{
    public interface IRequestStoreReviewListener
    {
        public void onSuccess();

        public void onFailure(String message);
    }

    public interface IRequestReviewInfoListener
    {
        public void onSuccess(ReviewInfo reviewInfo);

        public void onFailure(String message);
    }

    public interface ILaunchReviewFlowListener
    {
        public void onSuccess();

        public void onFailure(String message);
    }
}
