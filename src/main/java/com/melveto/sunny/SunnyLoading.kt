package com.melveto.sunny

/**
 * Loading reasons as plain Int codes; UNDEFINED is -1 so it never matches a real code.
 */
object SunnyLoading {
    const val OPEN = 0 // 파일 열기
    const val PREV = 1 // 이전 페이지 이동
    const val NEXT = 2 // 다음 페이지 이 동
    const val PERCENTAGE = 3 // 퍼센테이지
    const val PAGE = 4 // 페이지 이동
    const val TOC = 5 // 목차
    const val BOOKMARK = 6 // 책갈피
    const val FONT = 7 // 폰트 설정
    const val SIZE = 8 // 폰트 크기 설정
    const val FONT_SIZE = 9 // 폰트 크기 조절
    const val NEXT_BOOK = 10 // 다음 책
    const val ANCHOR_HREF = 11 // 앵커 하이퍼링크
    const val SEARCH = 12
    const val UNDEFINED = -1 // 정의되지 않음
}
