package com.melveto.ui

interface ActivityResult {
    /**
     * Codes are not listed in numeric order and no constant takes 6; each result value must stay
     * unique.
     */
    companion object {
        const val REQUEST_VIEWER = 2 // 뷰어 요청 코드

        const val RESULT_NOTHING = 0 // 어떠한 것을 하지 않고 끝냅니다.
        const val RESULT_CLOSE = 1 // 닫기
        const val RESULT_ORDER_DONE = 7                 // 구매 완료
        const val RESULT_ORDER_CANCELED = 8             // 구매 취소
        const val RESULT_OPEN_ORDER_ACTIVITY = 9        // 구매주문서 Activity 오픈
        const val RESULT_THEME_CHANGED = 10 // 테마를 변경하고 있습니다.
        const val RESULT_LAUNCH_VIEWERSETTING = 11 // 뷰어 세팅을 할 수 있게 런쳐 합니다.
        const val RESULT_LAUNCH_SETTING = 12 // 세팅 런쳐입니다.
        const val RESULT_LAUNCH_FONTLIST = 13 // 폰트 리스트를 실행합니다.
        const val RESULT_PAGEVIEW_CHANGED = 14 // 페이지 보기 방식 변경
        const val RESULT_SCRAP_COLOR_UPDATE = 15 // 스크랩 색상이 업데이트 됩니다.
        const val RESULT_MOVE_PREV_BOOK = 16 // 이전 책으로 이동합니다.
        const val RESULT_MOVE_NEXT_BOOK = 17 // 다음 책으로 이동합니다.
        const val RESULT_GET_CONTENT_FONT = 18
        const val RESULT_MEMO_SAVE = 3 // 메모 저장
        const val RESULT_MEMO_DELETE = 4 // 메모 삭제
        const val RESULT_BOOKMARK = 5 // 북마크

    }
}
