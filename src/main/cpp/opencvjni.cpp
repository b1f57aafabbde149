// The app's JNI library "opencvjni": the natives of com.nortavel.openCVJni that the app reaches.
// Detection (face, body, palm) on a gray frame with the touch-selected target, and panorama
// stitching with OpenCV's Stitcher.
#include <jni.h>

#include <cstdio>
#include <mutex>
#include <string>
#include <vector>

#include <opencv2/core.hpp>
#include <opencv2/dnn.hpp>
#include <opencv2/imgcodecs.hpp>
#include <opencv2/imgproc.hpp>
#include <opencv2/objdetect.hpp>
#include <opencv2/stitching.hpp>

namespace {

const int FACE_MODEL = 1;  // the screens' face_model
const int BODY_MODEL = 2;  // the screens' body_model

std::mutex deteLock;
cv::CascadeClassifier faceCascade, palmCascade;
cv::dnn::Net faceNet;
cv::HOGDescriptor bodyHog;
int deteModel = FACE_MODEL;
cv::Point touch(-1, -1);  // touch point in frame coordinates, waiting for the next frame
cv::Rect target;          // the selected target, empty when none

std::mutex stitchLock;
std::vector<cv::Mat> stitchImages;
float registrationResol = 0, seamResol = 0, compositingResol = 0;

bool nonEmpty(const std::string &path) {
    FILE *f = fopen(path.c_str(), "rb");
    if (!f) return false;
    bool has = fgetc(f) != EOF;
    fclose(f);
    return has;
}

std::string str(JNIEnv *env, jstring s) {
    const char *c = env->GetStringUTFChars(s, nullptr);
    std::string r(c);
    env->ReleaseStringUTFChars(s, c);
    return r;
}

std::vector<cv::Rect> faces(const cv::Mat &gray) {
    std::vector<cv::Rect> found;
    if (!faceNet.empty()) {
        // An SSD face detector: rows of [image, class, confidence, x0, y0, x1, y1] in 0..1.
        cv::Mat bgr;
        cv::cvtColor(gray, bgr, cv::COLOR_GRAY2BGR);
        faceNet.setInput(cv::dnn::blobFromImage(bgr, 1.0, cv::Size(300, 300), cv::Scalar(104, 177, 123)));
        cv::Mat out = faceNet.forward();
        cv::Mat rows(out.size[2], out.size[3], CV_32F, out.ptr<float>());
        for (int i = 0; i < rows.rows; i++) {
            const float *r = rows.ptr<float>(i);
            if (r[2] < 0.5f) continue;
            cv::Rect box(cv::Point(r[3] * gray.cols, r[4] * gray.rows), cv::Point(r[5] * gray.cols, r[6] * gray.rows));
            found.push_back(box & cv::Rect(0, 0, gray.cols, gray.rows));
        }
    } else if (!faceCascade.empty()) {
        faceCascade.detectMultiScale(gray, found, 1.1, 3, 0, cv::Size(30, 30));
    }
    return found;
}

std::vector<cv::Rect> bodies(const cv::Mat &gray) {
    std::vector<cv::Rect> found;
    if (gray.cols >= bodyHog.winSize.width && gray.rows >= bodyHog.winSize.height) {
        bodyHog.detectMultiScale(gray, found, 0, cv::Size(8, 8), cv::Size(), 1.05, 2);
    }
    return found;
}

// The target is the rect under the touch point; on later frames the rect overlapping it most.
int pickTarget(const std::vector<cv::Rect> &rects) {
    int best = -1, bestArea = 0;
    for (size_t i = 0; i < rects.size(); i++) {
        if (touch.x >= 0) {
            if (rects[i].contains(touch)) best = (int) i;
        } else if (!target.empty()) {
            int area = (rects[i] & target).area();
            if (area > bestArea) bestArea = area, best = (int) i;
        }
    }
    if (touch.x >= 0) touch = cv::Point(-1, -1), target = cv::Rect();
    target = best >= 0 ? rects[best] : cv::Rect();
    return best;
}

void append(std::string &out, const cv::Rect &r, const char *colour) {
    if (!out.empty()) out += "---";
    out += std::to_string(r.x) + ":" + std::to_string(r.y) + ":" + std::to_string(r.width) + ":" + std::to_string(r.height) + ":" + colour;
}

cv::Stitcher::Status stitch(std::vector<cv::Mat> &images, cv::Mat &pano, int warpType, int wave, int blending) {
    cv::Ptr<cv::Stitcher> stitcher = cv::Stitcher::create(cv::Stitcher::PANORAMA);
    // openCVJni.TYPE_SPHERICAL, TYPE_PLANE, TYPE_STEREOGRAPHIC
    if (warpType == 1) stitcher->setWarper(cv::makePtr<cv::PlaneWarper>());
    else if (warpType == 2) stitcher->setWarper(cv::makePtr<cv::StereographicWarper>());
    else stitcher->setWarper(cv::makePtr<cv::SphericalWarper>());
    // openCVJni.WAVE_DEFAULT keeps the stitcher's own, WAVE_HORIZ and WAVE_VERT choose the direction
    if (wave == 1 || wave == 2) {
        stitcher->setWaveCorrection(true);
        stitcher->setWaveCorrectKind(wave == 1 ? cv::detail::WAVE_CORRECT_HORIZ : cv::detail::WAVE_CORRECT_VERT);
    }
    // blending: 0 none, 1 feather, any other value the default multi-band blender
    if (blending == 0) stitcher->setBlender(cv::makePtr<cv::detail::Blender>());
    else if (blending == 1) stitcher->setBlender(cv::makePtr<cv::detail::FeatherBlender>());
    if (registrationResol > 0) stitcher->setRegistrationResol(registrationResol);
    if (seamResol > 0) stitcher->setSeamEstimationResol(seamResol);
    if (compositingResol > 0) stitcher->setCompositingResol(compositingResol);
    return stitcher->stitch(images, pano);
}

}  // namespace

extern "C" {

JNIEXPORT void JNICALL Java_com_nortavel_openCVJni_SetModel(JNIEnv *, jclass, jint model) {
    std::lock_guard<std::mutex> lock(deteLock);
    deteModel = model;
    target = cv::Rect();
    touch = cv::Point(-1, -1);
}

JNIEXPORT void JNICALL Java_com_nortavel_openCVJni_SetInixy(JNIEnv *, jclass, jint x, jint y) {
    std::lock_guard<std::mutex> lock(deteLock);
    touch = cv::Point(x, y);
}

// Loads the models found in the folder; a missing or empty model leaves its detector off.
JNIEXPORT void JNICALL Java_com_nortavel_openCVJni_DeteFaceAndPlamInit(JNIEnv *env, jclass, jstring dir) {
    std::string d = str(env, dir) + "/";
    std::lock_guard<std::mutex> lock(deteLock);
    try {
        if (nonEmpty(d + "haarcascade_frontalface.xml")) faceCascade.load(d + "haarcascade_frontalface.xml");
        if (nonEmpty(d + "palm.xml")) palmCascade.load(d + "palm.xml");
    } catch (const cv::Exception &) {
    }
    try {
        if (nonEmpty(d + "face.prototxt") && nonEmpty(d + "face.caffemodel")) {
            faceNet = cv::dnn::readNetFromCaffe(d + "face.prototxt", d + "face.caffemodel");
        }
    } catch (const cv::Exception &) {
        faceNet = cv::dnn::Net();
    }
    bodyHog.setSVMDetector(cv::HOGDescriptor::getDefaultPeopleDetector());
}

// Detects faces (model 1) or bodies (model 2), and palms, on a gray frame. Entries
// "x:y:w:h:colour" joined by "---": G for the selected target, R for the other faces or bodies,
// B for palms; "" when nothing is found.
JNIEXPORT jstring JNICALL Java_com_nortavel_openCVJni_DeteFaceAndPlam(JNIEnv *env, jclass, jlong addr) {
    cv::Mat &frame = *(cv::Mat *) addr;
    cv::Mat gray;
    if (frame.channels() == 1) gray = frame;
    else cv::cvtColor(frame, gray, frame.channels() == 4 ? cv::COLOR_RGBA2GRAY : cv::COLOR_RGB2GRAY);
    std::string out;
    std::lock_guard<std::mutex> lock(deteLock);
    if (!gray.empty()) {
        std::vector<cv::Rect> found;
        if (deteModel == BODY_MODEL) {
            if (!bodyHog.svmDetector.empty()) found = bodies(gray);
        } else {
            found = faces(gray);
        }
        int picked = pickTarget(found);
        for (size_t i = 0; i < found.size(); i++) append(out, found[i], (int) i == picked ? "G" : "R");
        if (!palmCascade.empty()) {
            std::vector<cv::Rect> palms;
            palmCascade.detectMultiScale(gray, palms, 1.1, 3, 0, cv::Size(30, 30));
            for (const cv::Rect &r : palms) append(out, r, "B");
        }
    }
    return env->NewStringUTF(out.c_str());
}

// The panorama parameters: registration, seam estimation and compositing resolution in
// megapixels; 0 keeps the stitcher's default.
JNIEXPORT void JNICALL Java_com_nortavel_openCVJni_jniInit(JNIEnv *, jclass, jfloat p0, jfloat p1, jfloat p2) {
    std::lock_guard<std::mutex> lock(stitchLock);
    registrationResol = p0;
    seamResol = p1;
    compositingResol = p2;
}

// Queues a copy of the Mat, scaled by distance when that is positive and not 1.
JNIEXPORT jint JNICALL Java_com_nortavel_openCVJni_addImage(JNIEnv *, jclass, jlong addr, jfloat distance) {
    cv::Mat &img = *(cv::Mat *) addr;
    if (img.empty()) return cv::Stitcher::ERR_NEED_MORE_IMGS;
    cv::Mat copy;
    if (distance > 0 && distance != 1) cv::resize(img, copy, cv::Size(), distance, distance, cv::INTER_AREA);
    else copy = img.clone();
    std::lock_guard<std::mutex> lock(stitchLock);
    stitchImages.push_back(copy);
    return cv::Stitcher::OK;
}

// Stitches the queued images into the output Mat (same channel order as the input); returns the
// Stitcher status (openCVJni.OK, ERR_NEED_MORE_IMGS, ERR_HOMOGRAPHY_EST_FAIL,
// ERR_CAMERA_PARAMS_ADJUST_FAIL).
JNIEXPORT jint JNICALL Java_com_nortavel_openCVJni_stitchImageStart(JNIEnv *, jclass, jlong output, jint warpType,
                                                                    jint wave, jint blending, jfloat, jfloat) {
    std::lock_guard<std::mutex> lock(stitchLock);
    if (stitchImages.size() < 2) return cv::Stitcher::ERR_NEED_MORE_IMGS;
    return stitch(stitchImages, *(cv::Mat *) output, warpType, wave, blending);
}

// Reads the images at the paths (BGR), scaled by scale when positive and not 1, and stitches them
// into the output Mat; result[0] is the Stitcher status.
JNIEXPORT jintArray JNICALL Java_com_nortavel_openCVJni_stitchImageMat(JNIEnv *env, jclass, jobjectArray paths, jlong output,
                                                                       jint warpType, jint wave, jfloat, jfloat, jint,
                                                                       jfloat scale, jint blending) {
    std::vector<cv::Mat> images;
    for (jsize i = 0; i < env->GetArrayLength(paths); i++) {
        jstring p = (jstring) env->GetObjectArrayElement(paths, i);
        cv::Mat img = cv::imread(str(env, p));
        env->DeleteLocalRef(p);
        if (img.empty()) continue;
        if (scale > 0 && scale != 1) cv::resize(img, img, cv::Size(), scale, scale, cv::INTER_AREA);
        images.push_back(img);
    }
    jint status = images.size() < 2 ? cv::Stitcher::ERR_NEED_MORE_IMGS : stitch(images, *(cv::Mat *) output, warpType, wave, blending);
    jintArray result = env->NewIntArray(1);
    env->SetIntArrayRegion(result, 0, 1, &status);
    return result;
}

JNIEXPORT void JNICALL Java_com_nortavel_openCVJni_stitchImageRelease(JNIEnv *, jclass) {
    std::lock_guard<std::mutex> lock(stitchLock);
    stitchImages.clear();
}

}
