/*
 * Rebuilds a ParentalControls from a Parcel written by ParentalControls.writeToParcel. It reads
 * numbered boolean fields up to the object's end, keeps each in a local slot, and calls the
 * constructor with the slots in field-number order.
 */
package snapshotmetadata;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelReader;

public final class ParentalControlsCreator
        implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        // validateHeader returns the end position; the loop stops there, so data after this object
        // in the parcel is not read.
        int j = ParcelReader.validateHeader(parcel);
        // Every flag defaults to false, so a parcel missing some field numbers still gives an
        // instance with those flags cleared.
        boolean canShareData = false;
        boolean isChildAccount = false;
        boolean hasChatRestrictions = false;
        boolean hasGameSpecificRestrictions = false;
        boolean hasServiceRestrictions = false;
        boolean hasParentalConsentSettings = false;
        boolean hasPrivacySettings = false;
        boolean requiresOptInToCreateAccount = false;
        boolean isAccountEligibleForParentalConsent = false;
        boolean hasChatMetaVisibilitySettings = false;
        while (parcel.dataPosition() < j)
        {
            int k = ParcelReader.readFieldHeader(parcel);
            // Field n fills the n-th slot whatever the local variable is called, and the
            // constructor call below passes slot n as the n-th parameter; for example, field 6
            // becomes forbiddenToRecordVideo.
            switch (ParcelReader.getFieldId(k))
            {
                case 1:
                    canShareData = ParcelReader.readBoolean(parcel, k);
                    break;
                case 2:
                    isChildAccount = ParcelReader.readBoolean(parcel, k);
                    break;
                case 3:
                    hasChatRestrictions = ParcelReader.readBoolean(parcel, k);
                    break;
                case 4:
                    hasGameSpecificRestrictions = ParcelReader.readBoolean(parcel, k);
                    break;
                case 5:
                    hasServiceRestrictions = ParcelReader.readBoolean(parcel, k);
                    break;
                case 6:
                    hasParentalConsentSettings = ParcelReader.readBoolean(parcel, k);
                    break;
                case 7:
                    hasPrivacySettings = ParcelReader.readBoolean(parcel, k);
                    break;
                case 8:
                    requiresOptInToCreateAccount = ParcelReader.readBoolean(parcel, k);
                    break;
                case 9:
                    isAccountEligibleForParentalConsent = ParcelReader.readBoolean(parcel, k);
                    break;
                case 10:
                    hasChatMetaVisibilitySettings = ParcelReader.readBoolean(parcel, k);
                    break;
                default:
                    // Unknown field numbers are skipped, so extra fields do not stop the read.
                    ParcelReader.skipField(parcel, k);
            }
        }
        // Confirms that reading ended exactly at the object's end position.
        ParcelReader.ensureAtEnd(parcel, j);
        return new ParentalControls(canShareData, isChildAccount, hasChatRestrictions, hasGameSpecificRestrictions, hasServiceRestrictions, hasParentalConsentSettings, hasPrivacySettings, requiresOptInToCreateAccount, isAccountEligibleForParentalConsent, hasChatMetaVisibilitySettings);
    }

    @Override
    public final Object[] newArray(int i)
    {
        // Returns an empty array of the requested length, as Parcelable.Creator requires for typed
        // arrays.
        return new ParentalControls[i];
    }
}
