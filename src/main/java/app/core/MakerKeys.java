/*
 * Gathers string keys and action names as public static final constants so code can refer to one
 * definition instead of repeating literals. As compile-time constants their values are inlined
 * into the classes that use them, so changing a value here also requires recompiling those
 * classes. The constant name and its value do not always match, so go by the literal.
 */
package app.core;

public class MakerKeys {

    public static final String dataChooseFile = "data_choose_file";
    public static final String pathSaveFile = "path_save_file";
    public static final String localSaveFile = "local_save_file";
    public static final String keySaveStateTrimVideo = "key_save_state_trim_video";
    public static final String keyOpenHomeFragment = "key_open_home_fragment";
    public static final String listVideo = "list_video";
    public static final String keyVideoPath = "key_video_path";
    public static final String keyVideoDuration = "key_video_duration";
    public static final String keyCurrentTheme = "key_current_theme";
    public static final String keyPathSave = "key_path_save";
    /**
     * Differs from keyVideoDuration only by lacking the key_ prefix; the two are separate values
     * and not interchangeable.
     */
    public static final String videoDuration = "video_duration";
    /**
     * These values start with a shared prefix joined directly to the suffix with no separator. Any
     * use that compares against the same text must change along with the literal.
     */
    public static final String chooseFolderAction = "MusicVideoMakeraction_choose_folder";
    public static final String chooseVideoAction = "MusicVideoMakeraction_choose_video";
    public static final String changeThemeAction = "MusicVideoMakeraction_change_theme";
    public static final String musicAddedAction = "MusicVideoMakeraction_music_added";
    public static final String createImageFailedAction = "MusicVideoMakeraction_create_image_failed_v2";
    /**
     * The value ends in faild_create_video rather than following the constant's name.
     * draftListChangedKey and the two values after it use the same prefix without the action_
     * part.
     */
    public static final String createVideoFailedAction = "MusicVideoMakeraction_faild_create_video";
    public static final String finishCreateAction = "MusicVideoMakerFinish_create";
    public static final String draftListChangedKey = "MusicVideoMakerkey_draft_list_changed";
    public static final String stopServiceFailAction = "MusicVideoMakerfail_stop_service";
    public static final String isDeleteDraft = "is_delete_draft";
    public static final String notEnoughSpaceAction = "MusicVideoMakeraction_not_enough_space_storage";
    public static final String cancelCreateVideoAction = "MusicVideoMakeraction_cancel_create_video";
    public static final String showSaveDialogAction = "MusicVideoMakeraction_show_dialog_save";
    /**
     * Start and end range keys are distinct from keyRangeTime further down; each is its own value.
     */
    public static final String keyStartRange = "key_start_range";
    public static final String keyEndRange = "key_end_range";
    public static final String prefOpenAppCount = "pref_open_app_count";


    public static final String prefStopService = "pref_stop_service";
    public static final String keySelectType = "key_select_type";
    public static final String keyMusicType = "key_music_type";
    public static final String keyTypePlayVideo = "key_type_play_video";

    public static final String prefSortOrder = "pref_sort_order";
    public static final String prefSortBy = "pref_sort_by";
    public static final String keyDraftId = "key_draft_id";

    public static final String keyRangeTime = "key_range_time";
    public static final String keyVideoTitle = "key_video_title";
    public static final String keyVideoCreated = "key_video_created";

    public static final String keyPhotoTitle = "key_photo_title";

    public static final String keyFromPreview = "key_from_preview";

    public static final String keyPhotoListSize = "key_photo_list_size";

    public static final String keyModel = "key_model";
    public static final String keyPhotoPath = "key_photo_path";
    public static final String keyPositionAddImage = "key_position_add_image";
    public static final String keyListImageSelected = "key_list_image_selected";

    public static final String keyFrame= "key_frame";

}
